/*
 * Stand-in for the old standard doclet's com.sun.tools.doclets.internal.toolkit.Configuration
 * (JDK 6/7 tools.jar, served by no registry): the options of a doclet run, read from the root.
 */
package com.sun.tools.doclets.internal.toolkit;

import com.sun.javadoc.Doc;
import com.sun.javadoc.RootDoc;
import com.sun.tools.doclets.internal.toolkit.util.MessageRetriever;

/**
 * The options of a doclet run. {@link #setOptions()} reads them from {@link #root}.
 */
public abstract class Configuration {

    /** The root of the run. */
    public RootDoc root;

    /** -d: the output directory ("" for the current directory). */
    public String destDirName = "";

    /** -sourcepath: where the sources are. */
    public String sourcepath = "";

    /** -docencoding: the encoding of the written files. */
    public String docencoding = "UTF-8";

    /** -nodeprecated: leave deprecated elements out. */
    public boolean nodeprecated;

    /** -nocomment: leave the comments out. */
    public boolean nocomment;

    /** Messages of the toolkit. */
    public MessageRetriever message = new MessageRetriever(this);

    /**
     * Reads the options of {@link #root}.
     */
    public void setOptions() {
        destDirName = "";
        sourcepath = "";
        nodeprecated = false;
        nocomment = false;
        String[][] options = root.options();
        for (String[] os : options) {
            String opt = os[0].toLowerCase();
            if (opt.equals("-d")) {
                destDirName = os[1].endsWith("/") || os[1].endsWith(java.io.File.separator)
                        ? os[1] : os[1] + "/";
            } else if (opt.equals("-sourcepath")) {
                sourcepath = os[1];
            } else if (opt.equals("-docencoding")) {
                docencoding = os[1];
            } else if (opt.equals("-nodeprecated")) {
                nodeprecated = true;
            } else if (opt.equals("-nocomment")) {
                nocomment = true;
            } else {
                setSpecificOption(os);
            }
        }
    }

    /**
     * Reads an option that only a particular doclet knows.
     *
     * @param os the option and its arguments
     */
    protected void setSpecificOption(String[] os) {
    }

    /**
     * Whether a page is written for the element: not when it is deprecated and -nodeprecated was
     * given.
     *
     * @param doc the element
     * @return true if it is documented
     */
    public boolean isGeneratedDoc(Doc doc) {
        return !nodeprecated || doc.tags("deprecated").length == 0;
    }

    /**
     * The text of a message key, with its argument.
     *
     * @param key the key
     * @param a1 the argument
     * @return the text
     */
    public String getText(String key, String a1) {
        return message.getText(key, a1);
    }

    /**
     * The text of a message key.
     *
     * @param key the key
     * @return the text
     */
    public String getText(String key) {
        return message.getText(key);
    }
}
