/*
 * Builds one project in the running program once for the whole class, then fires export entries of
 * the main menu and checks the files they write. newProject() creates the model and two class
 * diagrams in a single transaction and keeps Shop and the diagram Wide in static fields for later
 * checks. Each test writes into its own directory, dir. clickAnswering() clicks a menu entry while
 * a Swing timer fills in whatever file chooser or entity report dialog shows, and export() and
 * files() read the results back. darkPixels() tells an exported image from a blank one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.ExportEntityReportDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CoordinateConverter;

/**
 * Section F, the reports and exports (jobs 47-52, 57, 59), each fired from File > Export of the
 * main window on a new project holding a class Shop (one attribute, one operation) drawn on the
 * class diagram Small, two classes far apart on the class diagram Wide, a use case and two ER
 * entities. A timer answers the file chooser or the report dialog as a user would.
 */
class ReportExportJobsTest {

    /**
     * Static, so that the once-per-class setup can start the program with it.
     */
    @TempDir
    static Path home;

    /**
     * A new directory for each test, so files() finds only the current test's output.
     */
    @TempDir
    Path dir;

    /**
     * Set inside newProject; job51 compares its id with the exported data.
     */
    private static UClassifier shop;

    /**
     * Holds the last diagram that diagram() made, which is Wide once newProject has run.
     */
    private static UDiagram wide;

    @BeforeAll
    static void newProject() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        // Starts the program once for all tests of the class.
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
        // Runs on the event thread and builds the whole model in one transaction.
        WindowDriver.onScreen(() -> {
            JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
            UModel root = ERModelManager.getProjectModel(store);
            store.beginTransaction();
            shop = ClassifierFactory.createClass(store, root, "Shop");
            // The definition contains a comma, so job47 checks how the CSV quotes it.
            new SimpleModelElement(store, shop).setDefinition("Sells, and ships");
            new SimpleAttribute(store).createAttribute(shop, null, "name");
            new SimpleOperation(store).createOperation(shop, "open");
            ClassifierFactory.createUseCase(store, root, "Buy");
            // ER entities created with a null owner; the job52 tests expect one sheet for each.
            ClassifierFactory.createEREntity(store, null, "Customer");
            ClassifierFactory.createEREntity(store, null, "Order");
            // Shop is drawn on Small at x 20. On Wide, Left sits at x 0 and Right at x 900, far
            // apart, so job57 checks how the thumbnail is scaled.
            draw(diagram(store, root, "Small"), shop, 20);
            SimpleDiagram simple = diagram(store, root, "Wide");
            draw(simple, ClassifierFactory.createClass(store, root, "Left"), 0);
            draw(simple, ClassifierFactory.createClass(store, root, "Right"), 900);
            store.commitTransaction();
            return null;
        });
    }

    @AfterAll
    static void stop() throws Exception {
        WindowDriver.stop();
    }

    /**
     * Creates a diagram under root, names it and types it as a class diagram, and returns the
     * SimpleDiagram wrapper that draw() needs.
     */
    private static SimpleDiagram diagram(JomtEntityStore store, UModel root, String name) {
        SimpleDiagram diagram = new SimpleDiagram(store);
        UDiagram made = diagram.createDiagram(root);
        made.setNameString(name);
        // Overwritten on each call, so the most recent diagram wins.
        wide = made;
        diagram.setDiagramType("Class Diagram");
        return diagram;
    }

    private static void draw(SimpleDiagram diagram, UClassifier classifier, double x) {
        ClassifierPresentation box = new ClassifierPresentation();
        diagram.addPresentation(box, classifier);
        // The location is set after the box is added; every box sits at y 30.
        box.setLocation(new Pnt2d(x, 30));
    }

    /** Clicks the main menu entry while a timer gives the file chooser or dialog that shows {@code file}. */
    private static void clickAnswering(String entry, File file) throws Exception {
        // Every 100 ms, each window is checked. A showing file chooser gets the file and is
        // approved. Otherwise, a showing entity report dialog gets the path in its second text
        // field and its default button is clicked.
        Timer answer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                // A window that is not showing yields an empty list, so hidden choosers are
                // skipped.
                List<JFileChooser> chooser = w.isShowing() ? all(w, JFileChooser.class) : List.of();
                if (!chooser.isEmpty()) {
                    chooser.get(0).setSelectedFile(file);
                    chooser.get(0).approveSelection();
                } else if (w instanceof ExportEntityReportDialog && w.isShowing()) {
                    // Index 1 is the second text field in depth-first component order; job52 puts
                    // the template path at index 0.
                    all(w, JTextField.class).get(1).setText(file.getPath());
                    ((ExportEntityReportDialog) w).getRootPane().getDefaultButton().doClick();
                }
            }
        });
        answer.start();
        try {
            WindowDriver.click(entry);
        } finally {
            // Stopped in finally, so the timer cannot act on dialogs of later tests even if the
            // click fails.
            answer.stop();
        }
    }

    private String export(String entry) throws Exception {
        // Named after the entry, for example ExportClassListInCSV.csv inside dir.
        Path file = dir.resolve(entry + ".csv");
        clickAnswering(entry, file.toFile());
        return Files.readString(file);
    }

    private List<Path> files(String suffix) throws Exception {
        // Walks dir recursively, sorts by path so names come out alphabetical, and closes the
        // stream through try-with-resources.
        try (Stream<Path> all = Files.walk(dir)) {
            return all.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void job47ClassList() throws Exception {
        // Expects a header, then Shop with its definition quoted because it holds a comma, then
        // Left and Right with empty definitions, all in namespace no_title.
        assertEquals("Class,Namespace,Definition\nShop,no_title,\"Sells, and ships\"\nLeft,no_title,\nRight,no_title,\n",
                export("ExportClassListInCSV"));
    }

    @Test
    void job48AttributeList() throws Exception {
        // The class column is qualified with its namespace, as no_title::Shop.
        assertEquals("Attribute,Class,Definition\nname,no_title::Shop,\n", export("ExportAttributeListInCSV"));
    }

    @Test
    void job49OperationList() throws Exception {
        assertEquals("Operation,Class,Definition\nopen,no_title::Shop,\n", export("ExportOperationListInCSV"));
    }

    @Test
    void job50UseCaseList() throws Exception {
        assertEquals("Usecase,Namespace,Definition\nBuy,no_title,\n", export("ExportUseCaseListInCSV"));
    }

    @Test
    void job51PresentationInfoWritesOneCsvPerDiagram() throws Exception {
        // No chooser is involved: the output goes to the last directory, set here to dir.
        AppContext.setLastDirectory(dir.toString());
        WindowDriver.click("ExportPresentationInfo");
        List<Path> csv = files(".csv");
        assertEquals(Arrays.asList("Small.csv", "Wide.csv"),
                csv.stream().map(p -> p.getFileName().toString()).collect(Collectors.toList()));
        // Takes Small.csv's trimmed text, splits it on commas, and expects the second field to be
        // Shop's id.
        assertEquals(shop.getId(), Files.readString(csv.get(0)).trim().split(",")[1]);
        // Wide.csv must have exactly two lines.
        assertEquals(2, Files.readAllLines(csv.get(1)).size());
    }

    @Test
    void job52EntityReportOfTheBuiltInTemplateHasASheetPerEntity() throws Exception {
        // Only the output path is filled in; the first field keeps whatever the dialog shows.
        Path report = dir.resolve("report.xls");
        clickAnswering("ExportEntityReport", report.toFile());
        try (FileInputStream in = new FileInputStream(report.toFile())) {
            List<String> sheets = sheets(new HSSFWorkbook(in));
            assertTrue(sheets.containsAll(Arrays.asList("Customer", "Order")), sheets.toString());
        }
    }

    @Test
    void job52EntityReportFillsTheSheetAfterTheEntitySheets() throws Exception {
        Path template = dir.resolve("template.xls");
        // Reads the built-in template from the classpath, moves its entity sheet to the front, and
        // writes the result as the template file.
        HSSFWorkbook book = new HSSFWorkbook(ExportEntityReportCommand.class.getResourceAsStream("/JP/co/obnevio/caddies/jomt/resource/er_report_template.xls"));
        book.setSheetOrder("entity", 0);
        try (java.io.OutputStream out = Files.newOutputStream(template)) {
            book.write(out);
        }
        Path report = dir.resolve("report.xls");
        Timer answer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ExportEntityReportDialog && w.isShowing()) {
                    // Index 0 takes the template path and index 1 the output path.
                    all(w, JTextField.class).get(0).setText(template.toString());
                    all(w, JTextField.class).get(1).setText(report.toString());
                    ((ExportEntityReportDialog) w).getRootPane().getDefaultButton().doClick();
                }
            }
        });
        answer.start();
        try {
            WindowDriver.click("ExportEntityReport");
        } finally {
            answer.stop();
        }
        try (FileInputStream in = new FileInputStream(report.toFile())) {
            List<String> sheets = sheets(new HSSFWorkbook(in));
            // Expects the entity-list sheet alongside the entity sheets.
            assertTrue(sheets.containsAll(Arrays.asList("Customer", "Order", AppContext2.entityListSheetName())), sheets.toString());
        }
    }

    private static List<String> sheets(HSSFWorkbook book) {
        // Sheet names in workbook order, from index 0 to count minus 1.
        return java.util.stream.IntStream.range(0, book.getNumberOfSheets()).mapToObj(book::getSheetName).collect(Collectors.toList());
    }

    /**
     * Lists every component of the type depth-first in getComponents order, without descending
     * into a match.
     */
    private static <T> List<T> all(Container container, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    @Test
    void job57ThumbnailOfTheWideDiagramFitsIn240Pixels() throws Exception {
        AppContext.setLastDirectory(dir.toString());
        // Opens the Wide view so that it is the current diagram for the thumbnail export.
        WindowDriver.onScreen(() -> AppContext.viewManager.openDiagramView(new DiagramViewInfo(wide, new CoordinateConverter())));
        WindowDriver.click("ExportThumbnail");
        List<Path> png = files(".png");
        assertEquals(1, png.size());
        BufferedImage image = ImageIO.read(png.get(0).toFile());
        // Both sides must fit within 240 pixels, even though Right sits at x 900.
        assertTrue(image.getWidth() <= 240 && image.getHeight() <= 240, png + " " + image.getWidth());
        // More than 10 dark pixels, so the image is not blank.
        assertTrue(darkPixels(image) > 10);
    }

    @Test
    void job59HtmlDocumentationHasClassAndDiagramPages() throws Exception {
        // Passes the directory itself to the chooser as the output location.
        clickAnswering("JudeToHtml", dir.toFile());
        // The class page, inside its namespace folder, must mention the operation open.
        assertTrue(Files.readString(dir.resolve("no_title/Shop.html")).contains("open"));
        assertTrue(Files.readString(dir.resolve("alldiagrams-frame.html")).contains("no_title/Small.html"));
        // The diagram image must not be blank.
        assertTrue(darkPixels(ImageIO.read(dir.resolve("no_title/Small.png").toFile())) > 20);
    }

    static int darkPixels(BufferedImage image) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The lowest byte of an ARGB value is blue, and values below 128 count as dark.
                // White 0xFFFFFFFF gives 255 and is not counted; black 0xFF000000 and pure red
                // 0xFFFF0000 both give 0 and are counted.
                count += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        return count;
    }
}
