/*
 * Stand-in for the old standard doclet's com.sun.tools.doclets.formats.html.ConfigurationImpl
 * (JDK 6/7 tools.jar, served by no registry): the options of the HTML doclet, one per process.
 */
package com.sun.tools.doclets.formats.html;

import com.sun.tools.doclets.internal.toolkit.Configuration;
import com.sun.tools.doclets.internal.toolkit.util.MessageRetriever;

/** The options of the HTML doclet. */
public class ConfigurationImpl extends Configuration {

    private static ConfigurationImpl instance = new ConfigurationImpl();

    /** Messages of the HTML doclet. */
    public MessageRetriever standardmessage = new MessageRetriever(this);

    /** -windowtitle: the title of the browser window. */
    public String windowtitle = "";

    /** -doctitle: the title on the overview page. */
    public String doctitle = "";

    /** -charset: the charset named in the pages. */
    public String charset = "UTF-8";

    private ConfigurationImpl() {
    }

    /** The one configuration of this process. */
    public static ConfigurationImpl getInstance() {
        return instance;
    }

    @Override
    public void setOptions() {
        windowtitle = "";
        doctitle = "";
        super.setOptions();
    }

    @Override
    protected void setSpecificOption(String[] os) {
        // This stub reads only these three options; the real HTML doclet reads many more, such as
        // -header.
        String opt = os[0].toLowerCase();
        if (opt.equals("-windowtitle")) {
            windowtitle = os[1];
        } else if (opt.equals("-doctitle")) {
            doctitle = os[1];
        } else if (opt.equals("-charset")) {
            charset = os[1];
        }
    }
}
