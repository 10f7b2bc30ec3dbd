package JP.co.obnevio.caddies.doclets;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.tools.judedoc.DiagramDoc;

import com.sun.tools.doclets.formats.html.ConfigurationImpl;
import com.sun.tools.doclets.formats.html.HtmlDocletWriter;
import com.sun.tools.doclets.internal.toolkit.util.DocletAbortException;
import com.sun.tools.doclets.internal.toolkit.util.IndexBuilder;

import java.io.IOException;
import java.util.List;

/**
 * Class to generate the file listing all diagrams, in a frame version and a
 * no-frame version.
 */
public class AllDiagramsFrameWriter extends HtmlDocletWriter {

    /**
     * The index of all the diagrams.
     */
    protected IndexBuilder indexBuilder;

    /**
     * Constructor.
     *
     * @param configuration
     *            The configuration data for the doclet run.
     * @param filename
     *            HTML file name.
     * @param indexBuilder
     *            The index of all the diagrams.
     * @throws IOException
     *             Thrown by superclass.
     */
    public AllDiagramsFrameWriter(final ConfigurationImpl configuration,
                                 final String filename, final IndexBuilder indexBuilder) throws IOException {
        super(configuration, filename);
        this.indexBuilder = indexBuilder;
    }

    /**
     * Generate all diagram html file.
     *
     * @param configuration
     *            The configuration data for the doclet run.
     * @param indexBuilder
     *            The index of all the diagrams.
     */
    public static void generate(final ConfigurationImpl configuration,
                                final IndexBuilder indexBuilder) {
        AllDiagramsFrameWriter allClassgen;
        // Reassigned before the second writer is built, so an error message names the file that
        // was being written when the IOException occurred.
        String filename = "alldiagrams-frame.html";
        try {
            allClassgen = new AllDiagramsFrameWriter(configuration, filename,
                                                     indexBuilder);
            // The frame page is written and closed before the no-frame page is opened; both list
            // the same index.
            allClassgen.generateAllDiagramFile(true);
            allClassgen.close();
            filename = "alldiagrams-noframe.html";
            allClassgen = new AllDiagramsFrameWriter(configuration, filename,
                                                     indexBuilder);
            allClassgen.generateAllDiagramFile(false);
            allClassgen.close();
        } catch (IOException exc) {
            configuration.standardmessage.error(
                                                "doclet.exception_encountered",
                                                exc.toString(), filename);
            // After the error is reported the whole doclet run stops.
            throw new DocletAbortException();
        }
    }

    /**
     * Print all diagrams in the file.
     *
     * @param isFrame
     *            True if the links should open in the class frame, false
     *            for the no-frame page.
     * @throws IOException
     *             Thrown by method inside this method.
     */
    protected void generateAllDiagramFile(final boolean isFrame)
    throws IOException {
        String title = getTitle("jude.html.diagram_frame");
        printHtmlHeader(title, null, false);
        printAllDiagramsTableHeader();
        printAllDiagrams(isFrame);
        printAllDiagramsTableFooter();
        printBodyHtmlEnd();
    }

    /**
     * Get the title.
     *
     * @param titleKey
     *            resource key string of the title
     * @return title, or the key itself if no title is found
     */
    protected String getTitle(final String titleKey) {
        AppContext2 context = AppContext2.getInstance();
        String title = context.getString(titleKey);
        // Without a resource the raw key is used as the title, so the page never shows a null
        // title.
        if (title == null) {
            return titleKey;
        }
        return title;
    }

    /**
     * Add the all diagrams contents list.
     *
     * @param list
     *            List of diagram docs.
     * @param isFrame
     *            True if the links should open in the class frame, false
     *            for the no-frame page.
     */
    protected void generateContents(final List list, final boolean isFrame) {
        String diagramLink;
        for (int i = 0; i < list.size(); i++) {
            DiagramDoc diagramDoc = (DiagramDoc) list.get(i);
            String diagramName = diagramDoc.name();
            // Frame links open in the "classFrame" frame; the no-frame page passes an empty target
            // so links open in the same window.
            if (isFrame) {
                diagramLink = getDiagramLink(diagramDoc, "", diagramName,
                                             false, "", "classFrame");
            } else {
                diagramLink = getDiagramLink(diagramDoc, "", diagramName,
                                             false, "", "");
            }
            print(diagramLink);
            br();
        }
    }

    /**
     * Returns the hyperlink to a diagram page, or the label if no link can
     * be made.
     *
     * @param diagramDoc
     *            The link will be to the "diagramDoc" page for this diagram.
     * @param where
     *            The position of the link.
     * @param label
     *            The label for the link.
     * @param strong
     *            True if the link should be strong.
     * @param style
     *            Style name for the link.
     * @param target
     *            Target frame (string)
     * @return hyperlink or label
     */
    public String getDiagramLink(final DiagramDoc diagramDoc,
                                 final String where, final String label,
                                 final boolean strong, final String style,
                                 final String target) {
        // An empty label falls back to the diagram name. displayLength counts the visible link
        // text, so it grows by the label length here.
        boolean isLabelEmpty = (label.length() == 0);
        String labelStr = label;
        if (isLabelEmpty) {
            labelStr = diagramDoc.name();
        }
        displayLength += labelStr.length();
        String titleStr = "";
        // A title attribute is only built when no anchor is given; its text depends on interface
        // versus class and carries the package name.
        if ((where == null || where.length() == 0)) {
            String type = diagramDoc.isInterface()
                              ? "doclet.Href_Interface_Title"
                              : "doclet.Href_Class_Title";
            titleStr = configuration.getText(type, diagramDoc
                                             .containingPackage().name());
        }
        // An included diagram is linked only if its page was generated; otherwise control falls
        // through and plain text is returned. A diagram that is not included tries a cross link,
        // and null means none could be made.
        if (diagramDoc.isIncluded()) {
            if (configuration.isGeneratedDoc(diagramDoc)) {
                return getHyperLink(pathToClass(diagramDoc), where, labelStr,
                                    strong, style, titleStr, target);
            }
        } else {
            String crossLink = getCrossClassLink(diagramDoc
                                                 .qualifiedName(), where, labelStr, strong, style,
                                                 true);
            if (crossLink != null) {
                return crossLink;
            }
        }
        // Removing and re-adding the same name length keeps displayLength counting the returned
        // text once.
        if (isLabelEmpty) {
            displayLength -= labelStr.length();
            labelStr = diagramDoc.name();
            displayLength += labelStr.length();
        }
        return labelStr;
    }

    /**
     * Retuns the link for the "diagramDoc" page.
     *
     * @param diagramDoc
     *            The page which the link will go to.
     * @return the link for the "diagramDoc" page.
     */
    protected String pathToClass(final DiagramDoc diagramDoc) {
        // Must match the file name DiagramWriter.generate writes, diagram name plus ".html",
        // inside the package directory.
        return pathString(diagramDoc.containingPackage(),
                          diagramDoc.name() + ".html");
    }

    /**
     * Print all the diagrams for each index.
     *
     * @param isFrame
     *            true if the page to be generated is put in the left-hand
     *            frame.
     */
    protected void printAllDiagrams(final boolean isFrame) {
        // Walks the index character by character, so diagrams come out grouped by initial
        // character.
        for (int i = 0; i < indexBuilder.elements().length; i++) {
            Character unicode = (Character) indexBuilder.elements()[i];
            generateContents(indexBuilder.getMemberList(unicode), isFrame);
        }
    }

    /**
     * Print table prolog.
     */
    protected void printAllDiagramsTableHeader() {
        // Opens a table, row, cell and font that printAllDiagramsTableFooter closes; the two
        // methods must stay paired.
        fontSizeStyle("+1", "FrameHeadingFont");
        bold(getTitle("jude.html.diagram_frame"));
        fontEnd();
        br();
        table();
        tr();
        tdNowrap();
        fontStyle("FrameItemFont");
    }

    /**
     * Print table epilog.
     */
    protected void printAllDiagramsTableFooter() {
        fontEnd();
        tdEnd();
        trEnd();
        tableEnd();
    }

}
