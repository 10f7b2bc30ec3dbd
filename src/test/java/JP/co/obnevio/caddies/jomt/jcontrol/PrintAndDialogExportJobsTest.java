/*
 * Runs the print commands and the exports that ask through a dialog in the real main window, on
 * one shared project. openProject points user.home at a temporary directory, starts Jude.main and
 * a 200 ms Swing Timer, then builds a class diagram showing Shop and a matrix named CRUD with a
 * row for the use case Order, a column for Shop and a value cell "CR". On each tick answerDialogs
 * handles every newly shown dialog once and records it in answered; onScreen clears that list
 * before each block it runs. Print tests render the first page of a book into an image and count
 * dark pixels, and export tests read the written files back. chosenFile has to be set before a
 * command whose dialog holds a file chooser.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.BasePrint;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiCrudPrinter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.MultiDiagramPrinter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.SingleDiagramPrint;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jview.CheckListPanel;
import JP.co.obnevio.caddies.jomt.jview.PrintPreviewDialog;
import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.EmfTransferable;
import unnamed.SwingTabModel;

/**
 * Section F, the exports that ask in a dialog and the printing (jobs 53-56, 58, 60-63), in the
 * main window that Jude.main opens, on a project with a class diagram showing Shop and a CRUD
 * matrix. A timer answers each dialog as a user would: it checks every entry of a chooser list,
 * gives a file chooser the file the test names, closes the print preview, else presses OK.
 * Printing runs up to the printer: the book's pages are rendered into an image.
 */
class PrintAndDialogExportJobsTest {

    /**
     * Static, so every test shares one directory, which serves as the application's home and holds
     * the exported files.
     */
    @TempDir
    static Path home;

    /**
     * Holds user.home as it was before openProject, so that closeWindows can restore it.
     */
    private static String oldHome;

    /**
     * Fires on the event thread every 200 ms from openProject until closeWindows. It stays null
     * when the headless assumption stops openProject.
     */
    private static Timer answerer;

    /**
     * Holds dialogs already handled, so that one staying open across ticks is acted on only once.
     * The preview test also reads its first entry.
     */
    private static final List<JDialog> answered = new ArrayList<>();

    /**
     * The file that the next file chooser is given. It keeps its value from one test to the next
     * until a test sets it again.
     */
    private static File chosenFile;

    /**
     * The class diagram made through the menu, taken as the first entry in the project's diagram
     * list.
     */
    private static UDiagram diagram;

    private static UMatrixDiagramImp matrix;

    @BeforeAll
    static void openProject() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        AppContext.suppressLaunchCheck = true;
        Jude.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> {
            // The timer is created and started on the event thread, before any command that could
            // show a dialog.
            answerer = new Timer(200, e -> answerDialogs());
            answerer.start();
            menu("CreateNewPrj");
            menu("CreateClassDiagramFromPrj");
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            // The project is new, so the diagram just created by the menu command is taken to be
            // at index 0.
            diagram = (UDiagram) ERModelManager.getDiagrams().get(0);
            // The accessor gets the current store, and cutWithEmf later reads it from there to
            // open its own transaction.
            EntityStoreAccessor.doc = doc;
            doc.beginTransaction();
            UClassifier shop = UmlModelEditor.createClass(null, null, "Shop", null, false, false, null, null, null);
            // Shop is shown at (100, 80) as a white 120 by 60 box.
            UmlModelEditor.createClassPresentation(diagram, shop, 120, 60, new Pnt2d(100, 80), Color.white);
            UModel root = ERModelManager.getProjectModel(doc);
            matrix = new UMatrixDiagramImp();
            doc.addEntity(matrix);
            SimpleMatrixDiagram simple = new SimpleMatrixDiagram(doc, matrix);
            simple.setNamespace(root, matrix);
            simple.setDiagramType("Matrix");
            matrix.setNameString("CRUD");
            // The row header presents a new use case Order and the column header presents Shop;
            // each is added to the diagram before it is registered as a header.
            HeaderCellPresentation row = new HeaderCellPresentation();
            simple.addPresentation(row, ClassifierFactory.createUseCase(doc, root, "Order"));
            matrix.addRowHeader(row);
            HeaderCellPresentation column = new HeaderCellPresentation();
            simple.addPresentation(column, shop);
            column.setColumnHeader(true);
            matrix.addColumnHeader(column);
            ValueCellPresentation cell = new ValueCellPresentation();
            // The value cell is added with no model, then labelled "CR" and tied to the row and
            // the column.
            simple.addPresentation(cell, null);
            cell.setLabel("CR");
            matrix.addValueCell(row, column, cell);
            doc.commitTransaction();
        });
    }

    @AfterAll
    static void closeWindows() throws Exception {
        // A null timer means openProject never got that far, so there is nothing to stop or close.
        if (answerer == null) {
            return;
        }
        SwingUtilities.invokeAndWait(() -> {
            answerer.stop();
            // Every window is disposed, including the main frame and any dialog still open.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        AppContext.viewManager = null;
        AppContext.suppressLaunchCheck = false;
        System.setProperty("user.home", oldHome);
    }

    private static void menu(String command) {
        // Fires the named command through CommandManager, in the same way a menu action passes its
        // command string.
        CommandManager.getInstance().execute(new CommandEvent(CommandManager.getInstance(), 0, command, 0, 1));
    }

    private static void onScreen(Runnable run) throws Exception {
        // Clearing the list lets any dialog shown during this block be answered again, even one
        // handled in an earlier test.
        answered.clear();
        SwingUtilities.invokeAndWait(run);
    }

    private static void answerDialogs() {
        for (Window w : Window.getWindows()) {
            // Hidden windows, windows that are not dialogs, and dialogs already handled are
            // skipped.
            if (!(w instanceof JDialog) || !w.isShowing() || answered.contains(w)) {
                continue;
            }
            JDialog dialog = (JDialog) w;
            // The dialog is recorded before it is answered, so the next tick skips it even while
            // it is still closing.
            answered.add(dialog);
            JFileChooser chooser = find(dialog, JFileChooser.class);
            CheckListPanel list = find(dialog, CheckListPanel.class);
            // A file chooser is checked first, so a dialog holding one gets chosenFile and is
            // approved, even if it also holds a check list.
            if (chooser != null) {
                chooser.setSelectedFile(chosenFile);
                chooser.approveSelection();
            } else if (dialog instanceof PrintPreviewDialog) {
                dialog.dispose();
            } else {
                // All entries of a check list are ticked before OK, so everything the dialog
                // offers is chosen.
                if (list != null) {
                    list.selectAll();
                }
                // The root pane's default button is used when there is one; otherwise the search
                // looks for the first button whose text is "Ok".
                AbstractButton ok = dialog.getRootPane().getDefaultButton();
                ok = ok != null ? ok : find(dialog, AbstractButton.class, "Ok");
                // The click is queued with invokeLater rather than made here, so it runs only
                // after this scan of the windows is finished.
                SwingUtilities.invokeLater(ok::doClick);
            }
        }
    }

    private static <T> T find(Container container, Class<T> type) {
        return find(container, type, null);
    }

    /**
     * Searches depth first in component order and returns the first match. When text is given, the
     * cast means type must be a kind of AbstractButton.
     */
    private static <T> T find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            // Any component that is a Container is searched before the loop moves on to its next
            // sibling.
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Renders the first page of the book as the printer would get it. */
    private static int darkPixelsOnFirstPage(BasePrint print) throws Exception {
        Book book = print.createBook(true);
        // The test requires the book to hold exactly one page.
        assertEquals(1, book.getNumberOfPages());
        PageFormat format = book.getPageFormat(0);
        // The page size is truncated to whole pixels; for example, a 595.3 by 841.9 format gives a
        // 595 by 841 image.
        BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        // The page is filled white first, so that only what the printable draws is counted as
        // dark.
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        book.getPrintable(0).print(g, format, 0);
        g.dispose();
        return ReportExportJobsTest.darkPixels(page);
    }

    private static void showDiagram() {
        // Selects the class diagram's view, which must still be open, so that commands acting on
        // the current diagram use it.
        AppContext.viewManager.selectView(AppContext.viewManager.findDiagramView(diagram));
    }

    @Test
    void printsTheCurrentDiagramOnOnePage() throws Exception {
        // A one-element array lets the lambda hand its count back out, since a lambda cannot
        // assign a local variable.
        int[] dark = new int[1];
        onScreen(() -> {
            showDiagram();
            try {
                dark[0] = darkPixelsOnFirstPage(new SingleDiagramPrint(false));
            } catch (Exception e) {
                // Checked exceptions are wrapped because Runnable cannot throw them, and
                // invokeAndWait passes the wrapper on to the test.
                throw new IllegalStateException(e);
            }
        });
        // More than 300 dark pixels counts as the class box having been drawn.
        assertTrue(dark[0] > 300, "the class box is on the page: " + dark[0]);
    }

    @Test
    void printsTheDiagramsAndMatricesCheckedInTheChooser() throws Exception {
        int[] dark = new int[2];
        onScreen(() -> {
            try {
                MultiDiagramPrinter diagrams = new MultiDiagramPrinter(false);
                // The timer ticks every entry of the chooser, so each printer must report exactly
                // the one diagram or matrix that the project holds.
                assertEquals(List.of(diagram), diagrams.getDiagrams());
                dark[0] = darkPixelsOnFirstPage(diagrams);
                MultiCrudPrinter matrices = new MultiCrudPrinter(false);
                assertEquals(List.of(matrix), matrices.getDiagrams());
                dark[1] = darkPixelsOnFirstPage(matrices);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The matrix's threshold of 100 is lower than the diagram's 300.
        assertTrue(dark[0] > 300 && dark[1] > 100, dark[0] + " " + dark[1]);
    }

    /** Offers a printer to the system print dialog that writes PostScript into the file. */
    static void offerFilePrinter(File file) throws Exception {
        // Takes the first factory that turns pageable jobs into PostScript and points its print
        // service at a stream on the file.
        StreamPrintService printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(new FileOutputStream(file));
        // The registered lookup makes this service both the default printer and the only one, so
        // the print dialog offers it.
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService getDefaultPrintService() {
                return printer;
            }

            public PrintService[] getPrintServices() {
                return new PrintService[] {printer};
            }

            public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
                return getPrintServices();
            }

            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
                // No multi-document services are offered.
                return new MultiDocPrintService[0];
            }
        });
    }

    /**
     * Job 61: File > Print Several Diagrams... with a CRUD matrix open and the diagram's editor
     * closed, printed on the printer chosen in the print dialog.
     */
    @Test
    void printSeveralDiagramsWithAMatrixOpenPrintsTheCheckedDiagrams() throws Exception {
        File printed = home.resolve("diagrams.ps").toFile();
        // The file printer is registered before the command, so the print dialog already sees it.
        offerFilePrinter(printed);
        onScreen(PrintAndDialogExportJobsTest::showDiagram);
        JTabbedPane editors = WindowDriver.onScreen(() -> ((SwingTabModel) AppContext.viewManager.getPeer().getActionModel()).getTabbedPane());
        // The selected tab's bounds are read so the right click lands 10 pixels right of and 5
        // below its corner, inside the tab.
        Rectangle tab = WindowDriver.onScreen(() -> editors.getBoundsAt(editors.getSelectedIndex()));
        WindowDriver.click(WindowDriver.rightClick(editors, tab.x + 10, tab.y + 5), "CloseEditor");
        onScreen(() -> {
            OpenMatrixEditorCommand open = new OpenMatrixEditorCommand();
            open.setMatrixDiagram(matrix);
            open.execute();
        });
        WindowDriver.click("PrintDiagrams");
        // The diagram's editor is reopened so that showDiagram in other tests still finds its
        // view.
        onScreen(() -> {
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setDiagram(diagram);
            open.execute();
        });
        // The bytes are decoded as ISO-8859-1, so no byte can fail to decode, and a "%%Page: 1"
        // comment in the PostScript shows that a page was written.
        assertTrue(Files.readString(printed.toPath(), StandardCharsets.ISO_8859_1).contains("%%Page: 1"), "a page is printed");
    }

    /** Job 63: the printed CRUD table turns its column names upright in a header tall enough for them. */
    @Test
    void printedCrudTableShowsWholeColumnNames() throws Exception {
        BufferedImage page = WindowDriver.onScreen(() -> {
            OpenMatrixEditorCommand open = new OpenMatrixEditorCommand();
            open.setMatrixDiagram(matrix);
            open.execute();
            Book book = new SingleDiagramPrint(false).createBook(true);
            PageFormat format = book.getPageFormat(0);
            BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            book.getPrintable(0).print(g, format, 0);
            g.dispose();
            return image;
        });
        // The header height is measured as the longest vertical run of LIGHT_GRAY pixels found in
        // any column of the page.
        int header = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0, run = 0; y < page.getHeight(); y++) {
                // Any other colour resets the run to 0; for example, 40 gray pixels and then a
                // white one give a run of 40 that header keeps, and then 0.
                run = page.getRGB(x, y) == Color.LIGHT_GRAY.getRGB() ? run + 1 : 0;
                header = Math.max(header, run);
            }
        }
        // A name turned upright needs a header at least as tall as the text is wide, measured in a
        // plain JTable header's font.
        double name = TextMeasure.getStringWidth(new JTable().getTableHeader().getFont(), "Shop");
        assertTrue(header >= name, "the header (" + header + ") holds the upright name (" + name + ")");
    }

    @Test
    void previewShowsThePagesOfTheCurrentDiagram() throws Exception {
        onScreen(PrintAndDialogExportJobsTest::showDiagram);
        WindowDriver.click("PrintPreview");
        // onScreen has just cleared the list, so the preview should be the first dialog the timer
        // records after the click.
        JDialog preview = answered.get(0);
        assertTrue(preview instanceof PrintPreviewDialog);
        // The first JLabel in the preview shows its page counter.
        assertEquals("1 / 1", find(preview, JLabel.class).getText());
    }

    @Test
    void printsTheMatrixTableInFront() throws Exception {
        int[] dark = new int[1];
        onScreen(() -> {
            OpenMatrixEditorCommand open = new OpenMatrixEditorCommand();
            open.setMatrixDiagram(matrix);
            open.execute();
            try {
                dark[0] = darkPixelsOnFirstPage(new SingleDiagramPrint(false));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(dark[0] > 100, "the table is on the page: " + dark[0]);
    }

    @Test
    void exportsTheCheckedMatricesToExcel() throws Exception {
        // The file is set before the click, since the timer gives it to the chooser as soon as the
        // dialog shows.
        chosenFile = home.resolve("matrices.xls").toFile();
        WindowDriver.click("ExportAllMatrixtoExcel");
        HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(chosenFile));
        // The CRUD matrix is expected on sheet index 1, with its value "CR" at row 1, cell 1, just
        // past the headers.
        assertEquals("CRUD", book.getSheetName(1));
        assertEquals("CR", book.getSheetAt(1).getRow(1).getCell(1).getStringCellValue());
    }

    @Test
    void exportsAMindMapAsOutlineAndAsRtf() throws Exception {
        // The menu command makes the new mind map the current diagram view, which the block below
        // reads.
        WindowDriver.click("CreateMindMapDiagramFromPrj");
        onScreen(() -> {
            UMindMapDiagram map = (UMindMapDiagram) AppContext.viewManager.getCurrentDiagramView().getDiagram();
            CreateMMTopicCommand topic = new CreateMMTopicCommand();
            topic.setDiagram(map);
            // Goals is created as a child of the map's root topic.
            topic.setParentTopic(map.getRoot());
            topic.setTopicText("Goals");
            CommandManager.getInstance().run(topic);
            map.setNameString("Plan");
        });
        WindowDriver.click("ExportMindmapPPT");
        WindowDriver.click("ExportMindmapRTF");
        // The outline is split on CRLF, giving two lines with the topic on the second.
        String[] outline = Files.readString(home.resolve("Plan.ppt"), StandardCharsets.ISO_8859_1).split("\r\n");
        assertEquals(2, outline.length);
        assertEquals("Goals", outline[1]);
        String rtf = Files.readString(home.resolve("Plan.rtf"));
        assertTrue(rtf.startsWith("{\\rtf1") && rtf.contains("Goals"), rtf);
    }

    @Test
    void imageDialogWritesThePictureOfTheCurrentDiagram() throws Exception {
        Path out = Files.createDirectories(home.resolve("images"));
        onScreen(() -> {
            showDiagram();
            // Points the export at the new directory; the picture is expected at no_title/<diagram
            // name>.png under it.
            AppContext.setLastDirectory(out.toString());
        });
        WindowDriver.click("ExportImage");
        File png = out.resolve("no_title/" + diagram.getNameString() + ".png").toFile();
        assertTrue(ReportExportJobsTest.darkPixels(javax.imageio.ImageIO.read(png)) > 300);
    }

    @Test
    void cutWithEmfPutsAMetafileOnTheClipboard() throws Exception {
        onScreen(() -> {
            // A second class diagram becomes the current one, and Cart plus Select All give the
            // cut something to act on.
            menu("CreateClassDiagramFromPrj");
            UDiagram other = AppContext.viewManager.getCurrentDiagram();
            EntityStoreAccessor.doc.beginTransaction();
            UClassifier cart = UmlModelEditor.createClass(null, null, "Cart", null, false, false, null, null, null);
            UmlModelEditor.createClassPresentation(other, cart, 120, 60, new Pnt2d(100, 80), Color.white);
            EntityStoreAccessor.doc.commitTransaction();
            menu("SelectAll");
        });
        WindowDriver.click("CutWithEMF%image");
        Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        byte[] emf;
        try (InputStream in = (InputStream) contents.getTransferData(EmfTransferable.EMF_FLAVOR)) {
            emf = in.readAllBytes();
        }
        // The metafile is read as little-endian ints.
        ByteBuffer b = ByteBuffer.wrap(emf).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, b.getInt(0));
        assertEquals(0x464D4520, b.getInt(40));
        // The int at offset 4 is used as the byte offset of the record after the first one, and
        // the first int of that record is compared with 0x51.
        assertEquals(0x51, b.getInt(b.getInt(4)));
    }
}
