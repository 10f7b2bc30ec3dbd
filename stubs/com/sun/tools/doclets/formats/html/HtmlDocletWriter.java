/*
 * Stand-in for the old standard doclet's com.sun.tools.doclets.formats.html.HtmlDocletWriter
 * (JDK 6/7 tools.jar, served by no registry): a plain writer of one HTML page below the output
 * directory, with the markup helpers that its callers use.
 */
package com.sun.tools.doclets.formats.html;

import com.sun.javadoc.Doc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.SeeTag;
import com.sun.javadoc.Tag;
import com.sun.tools.doclets.internal.toolkit.util.DirectoryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/** Writes one HTML page. */
public class HtmlDocletWriter {

    /** The run. */
    public ConfigurationImpl configuration;

    /** The length of the visible link text written so far. */
    public int displayLength = 0;

    /** The way back from the page's directory to the output root, such as "../../". */
    public String relativePath = "";

    /** The page's directory below the output root, such as "a/b/". */
    public String path = "";

    /** The page's file name. */
    public String filename;

    /** Where the page goes. */
    protected final PrintWriter out;

    /**
     * A page in the output root.
     */
    public HtmlDocletWriter(ConfigurationImpl configuration, String filename) throws IOException {
        this(configuration, "", filename, "");
    }

    /**
     * A page in a directory below the output root.
     *
     * @param path the directory below the output root ("" for the root)
     * @param filename the file name
     * @param relativePath the way back to the output root
     */
    public HtmlDocletWriter(ConfigurationImpl configuration, String path, String filename,
                            String relativePath) throws IOException {
        this.configuration = configuration;
        this.path = path == null ? "" : path;
        this.filename = filename;
        this.relativePath = relativePath == null ? "" : relativePath;
        File dir = new File(configuration.destDirName.length() == 0 ? "." : configuration.destDirName,
                this.path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir);
        }
        out = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(new File(dir, filename)), configuration.docencoding));
    }

    public void print(String str) {
        out.print(str);
    }

    public void println(String str) {
        out.println(str);
    }

    public void close() {
        out.close();
    }

    /**
     * The head of the page, up to the opening body tag.
     *
     * @param title the title
     * @param metakeywords keywords for the meta tag, or null
     * @param includeScript whether the script that names the window is written
     */
    public void printHtmlHeader(String title, String[] metakeywords, boolean includeScript) {
        println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
        println("<HTML>");
        println("<HEAD>");
        println("<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + configuration.charset + "\">");
        println("<TITLE>" + escape(title) + "</TITLE>");
        if (metakeywords != null) {
            for (String k : metakeywords) {
                println("<META NAME=\"keywords\" CONTENT=\"" + escape(k) + "\">");
            }
        }
        println("<LINK REL=\"stylesheet\" TYPE=\"text/css\" HREF=\"" + relativePath + "stylesheet.css\" TITLE=\"Style\">");
        if (includeScript) {
            println("<SCRIPT type=\"text/javascript\">function windowTitle(){parent.document.title=\""
                    + escape(title) + "\";}</SCRIPT>");
        }
        println("</HEAD>");
        println(includeScript ? "<BODY BGCOLOR=\"white\" onload=\"windowTitle();\">" : "<BODY BGCOLOR=\"white\">");
    }

    public void printBodyHtmlEnd() {
        println("</BODY>");
        println("</HTML>");
    }

    /**
     * The comment of an element: its text with inline tags; {@link} tags become their label.
     */
    public void printInlineComment(Doc doc) {
        print(commentTagsToString(doc.inlineTags()));
    }

    /**
     * The text of comment tags: plain text as it is, {@link} tags as their label, others as their
     * text.
     */
    public String commentTagsToString(Tag[] tags) {
        StringBuilder sb = new StringBuilder();
        for (Tag t : tags) {
            // A {@link} becomes its label in CODE with no hyperlink in this stub; the real writer
            // links it to the target page.
            if (t instanceof SeeTag) {
                SeeTag see = (SeeTag) t;
                String label = see.label();
                sb.append("<CODE>").append(label == null || label.length() == 0 ? see.text() : label)
                  .append("</CODE>");
            } else {
                // Every other tag, {@code} and {@docRoot} included, goes out as its raw text here,
                // where the real writer renders each.
                sb.append(t.text());
            }
        }
        return sb.toString();
    }

    /**
     * A hyperlink.
     *
     * @param link the target page, or "" for this page
     * @param where the anchor in the page, or ""
     * @param label the text
     * @param strong whether the text is bold
     * @param stylename the style class of the text, or ""
     * @param title the title attribute, or ""
     * @param target the target frame, or ""
     */
    public String getHyperLink(String link, String where, String label, boolean strong,
                               String stylename, String title, String target) {
        StringBuilder sb = new StringBuilder("<A HREF=\"");
        sb.append(link);
        if (where != null && where.length() > 0) {
            sb.append('#').append(where);
        }
        sb.append('"');
        if (title != null && title.length() > 0) {
            sb.append(" title=\"").append(title).append('"');
        }
        if (target != null && target.length() > 0) {
            sb.append(" target=\"").append(target).append('"');
        }
        sb.append('>');
        if (stylename != null && stylename.length() > 0) {
            sb.append("<FONT CLASS=\"").append(stylename).append("\">");
        }
        sb.append(strong ? "<B>" + label + "</B>" : label);
        if (stylename != null && stylename.length() > 0) {
            sb.append("</FONT>");
        }
        sb.append("</A>");
        return sb.toString();
    }

    /**
     * A link to a class documented elsewhere (-link). No other documentation is linked in this
     * stand-in, so there is none: null.
     */
    public String getCrossClassLink(String qualifiedClassName, String refMemName, String label,
                                    boolean strong, String style, boolean code) {
        return null;
    }

    /**
     * The path from this page to a file in the directory of a package.
     */
    public String pathString(PackageDoc pd, String name) {
        return relativePath + DirectoryManager.getDirectoryPath(pd) + name;
    }

    public void br() {
        println("<BR>");
    }

    public void hr() {
        println("<HR>");
    }

    public void h2() {
        println("<H2>");
    }

    public void h2End() {
        println("</H2>");
    }

    public void font(String size) {
        print("<FONT SIZE=\"" + size + "\">");
    }

    public void fontStyle(String stylename) {
        print("<FONT CLASS=\"" + stylename + "\">");
    }

    public void fontSizeStyle(String size, String stylename) {
        print("<FONT size=\"" + size + "\" CLASS=\"" + stylename + "\">");
    }

    public void fontEnd() {
        print("</FONT>");
    }

    public void bold(String text) {
        print("<B>" + text + "</B>");
    }

    public void table() {
        println("<TABLE BORDER=\"0\" WIDTH=\"100%\" SUMMARY=\"\">");
    }

    public void tableEnd() {
        println("</TABLE>");
    }

    public void tr() {
        println("<TR>");
    }

    public void trEnd() {
        println("</TR>");
    }

    public void tdNowrap() {
        print("<TD NOWRAP>");
    }

    public void tdEnd() {
        println("</TD>");
    }

    /** Text with the HTML special characters escaped. */
    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
