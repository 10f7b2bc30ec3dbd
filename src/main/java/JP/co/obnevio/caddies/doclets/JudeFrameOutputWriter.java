package JP.co.obnevio.caddies.doclets;

import com.sun.tools.doclets.formats.html.ConfigurationImpl;
import com.sun.tools.doclets.formats.html.HtmlDocletWriter;
import com.sun.tools.doclets.internal.toolkit.util.DocletAbortException;

import java.io.File;
import java.io.IOException;

/**
 * Writes index.html, the frame set of the documentation: the package list, the class list and,
 * when the diagram pages were written, the diagram list on the left, the pages on the right.
 */
public class JudeFrameOutputWriter extends HtmlDocletWriter {

    /**
     * Constructor.
     *
     * @param configuration The configuration data for the doclet run.
     * @param filename HTML file name.
     * @throws IOException Thrown by superclass.
     */
    public JudeFrameOutputWriter(final ConfigurationImpl configuration, final String filename)
            throws IOException {
        super(configuration, filename);
    }

    /**
     * Generate index.html.
     *
     * @param configuration The configuration data for the doclet run.
     */
    public static void generate(final ConfigurationImpl configuration) {
        // Written into the root of the destination directory.
        String filename = "index.html";
        try {
            JudeFrameOutputWriter framegen = new JudeFrameOutputWriter(configuration, filename);
            framegen.generateFrameFile();
            framegen.close();
        } catch (IOException exc) {
            configuration.standardmessage.error("doclet.exception_encountered", exc.toString(), filename);
            // The error is reported first, and then the whole doclet run stops.
            throw new DocletAbortException();
        }
    }

    /**
     * Print the frame set.
     */
    protected void generateFrameFile() {
        // An empty destDirName means the current directory, the same place the pages were written.
        String dir = configuration.destDirName.length() == 0 ? "." : configuration.destDirName;
        // The diagram frame appears only if the diagram list file already exists, so this must run
        // after the diagram pages are written.
        boolean diagrams = new File(dir, "alldiagrams-frame.html").exists();
        // The title is always escaped before it is written into TITLE.
        String title = configuration.windowtitle.length() > 0 ? configuration.windowtitle : "Generated Documentation";
        println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\">");
        println("<HTML>");
        println("<HEAD>");
        println("<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + configuration.charset + "\">");
        println("<TITLE>" + escape(title) + "</TITLE>");
        println("</HEAD>");
        println("<FRAMESET cols=\"20%,80%\" title=\"\">");
        // With diagrams, the left column has three rows; without them, it has two.
        println(diagrams ? "<FRAMESET rows=\"30%,35%,35%\" title=\"\">" : "<FRAMESET rows=\"30%,70%\" title=\"\">");
        println("<FRAME src=\"overview-frame.html\" name=\"packageListFrame\" title=\"All Packages\">");
        println("<FRAME src=\"allclasses-frame.html\" name=\"packageFrame\" title=\"All classes and interfaces\">");
        if (diagrams) {
            println("<FRAME src=\"alldiagrams-frame.html\" name=\"diagramFrame\" title=\"All diagrams\">");
        }
        println("</FRAMESET>");
        // The right frame is named classFrame, the frame that the list pages open their links in.
        println("<FRAME src=\"overview-summary.html\" name=\"classFrame\" title=\"Package, class and diagram descriptions\" scrolling=\"yes\">");
        println("<NOFRAMES>");
        println("<A HREF=\"overview-summary.html\">Non-frame version.</A>");
        println("</NOFRAMES>");
        println("</FRAMESET>");
        println("</HTML>");
    }
}
