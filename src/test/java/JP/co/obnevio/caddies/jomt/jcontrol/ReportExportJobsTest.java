package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandEvent;
import unnamed.CommandManager;

/**
 * Section F, the reports and exports that need no window (jobs 47-52, 57, 59), each run as the
 * program runs it on a new project holding a class Shop (one attribute, one operation) drawn on
 * the class diagram Small, two classes far apart on the class diagram Wide, and a use case.
 */
class ReportExportJobsTest {

    @TempDir
    Path dir;

    private JomtEntityStore store;

    private UClassifier shop;

    @BeforeEach
    void newProject() {
        SystemInitializer.getInstance().initialize();
        AppContext.suppressDialogs = true;
        menu("CreateNewPrj");
        store = AppContext.ProjectAccess.getCurrentProject().doc;
        UModel root = ERModelManager.getProjectModel(store);
        store.beginTransaction();
        shop = ClassifierFactory.createClass(store, root, "Shop");
        new SimpleModelElement(store, shop).setDefinition("Sells, and ships");
        new SimpleAttribute(store).createAttribute(shop, null, "name");
        new SimpleOperation(store).createOperation(shop, "open");
        ClassifierFactory.createUseCase(store, root, "Buy");
        draw(diagram(root, "Small"), shop, 20);
        SimpleDiagram wide = diagram(root, "Wide");
        draw(wide, ClassifierFactory.createClass(store, root, "Left"), 0);
        draw(wide, ClassifierFactory.createClass(store, root, "Right"), 900);
        store.commitTransaction();
        AppContext.viewManager = new ViewManager();
    }

    @AfterEach
    void closeProject() {
        AppContext.viewManager = null;
        AppContext.suppressDialogs = false;
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    private SimpleDiagram diagram(UModel root, String name) {
        SimpleDiagram diagram = new SimpleDiagram(store);
        diagram.createDiagram(root).setNameString(name);
        diagram.setDiagramType("Class Diagram");
        return diagram;
    }

    private void draw(SimpleDiagram diagram, UClassifier classifier, double x) {
        ClassifierPresentation box = new ClassifierPresentation();
        diagram.addPresentation(box, classifier);
        box.setLocation(new Pnt2d(x, 30));
    }

    /** As a menu item runs its command: by name (with "%argument"), through the command manager. */
    private static void menu(String command) {
        CommandManager.getInstance().execute(new CommandEvent(CommandManager.getInstance(), 0, command, 0, 1));
    }

    private String export(String command) throws Exception {
        Path file = dir.resolve(command + ".csv");
        menu(command + "%" + file);
        return Files.readString(file);
    }

    private List<Path> files(String suffix) throws Exception {
        try (Stream<Path> all = Files.walk(dir)) {
            return all.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void classAttributeOperationAndUseCaseListsAreWrittenAsCsv() throws Exception {
        assertEquals("Class,Namespace,Definition\nShop,no_title,\"Sells, and ships\"\nLeft,no_title,\nRight,no_title,\n",
                export("ExportClassListInCSV"));
        assertEquals("Attribute,Class,Definition\nname,no_title::Shop,\n", export("ExportAttributeListInCSV"));
        assertEquals("Operation,Class,Definition\nopen,no_title::Shop,\n", export("ExportOperationListInCSV"));
        assertEquals("Usecase,Namespace,Definition\nBuy,no_title,\n", export("ExportUseCaseListInCSV"));
    }

    @Test
    void presentationInfoWritesOneCsvPerDiagram() throws Exception {
        ExportPresentationInfoCommand command = new ExportPresentationInfoCommand();
        command.setOutputDirectory(dir.toString());
        CommandManager.getInstance().run(command);
        List<Path> csv = files(".csv");
        assertEquals(Arrays.asList("Small.csv", "Wide.csv"),
                csv.stream().map(p -> p.getFileName().toString()).collect(Collectors.toList()));
        String row = Files.readString(csv.get(0)).trim();
        assertEquals(shop.getId(), row.split(",")[1]);
        assertEquals(2, Files.readAllLines(csv.get(1)).size());
    }

    @Test
    void entityReportFillsOneSheetPerEntity() throws Exception {
        store.beginTransaction();
        UClassifier customer = ClassifierFactory.createEREntity(store, null, "Customer");
        UClassifier order = ClassifierFactory.createEREntity(store, null, "Order");
        store.commitTransaction();
        HSSFWorkbook template = new HSSFWorkbook();
        template.createSheet("entity_list").createRow(0).createCell(0)
                .setCellValue(new HSSFRichTextString("${each_entity.logical_name}"));
        template.createSheet("entity").createRow(0).createCell(0)
                .setCellValue(new HSSFRichTextString("${entity.logical_name}"));
        Path in = dir.resolve("template.xls");
        try (FileOutputStream out = new FileOutputStream(in.toFile())) {
            template.write(out);
        }
        ExportEntityReportCommand command = new ExportEntityReportCommand();
        command.setInputPath(in.toString());
        command.setEntities(Arrays.asList(customer, order));
        command.setOutputPath(dir.resolve("report.xls").toString());
        CommandManager.getInstance().run(command);

        HSSFWorkbook report = new HSSFWorkbook(new FileInputStream(dir.resolve("report.xls").toFile()));
        assertEquals(3, report.getNumberOfSheets());
        assertEquals("Order", report.getSheetName(2));
        assertEquals("Order", report.getSheetAt(2).getRow(0).getCell(0).getRichStringCellValue().getString());
        assertEquals(1, report.getSheetAt(0).getLastRowNum());
    }

    @Test
    void thumbnailsFitIn240PixelsAndShowTheClasses() throws Exception {
        ExportThumbnailCommand command = new ExportThumbnailCommand();
        command.setArgumentString("multi");
        command.setOutputDirectory(dir.toString());
        CommandManager.getInstance().run(command);
        assertEquals(2, command.getWrittenFiles().size());
        for (Path png : files(".png")) {
            BufferedImage image = ImageIO.read(png.toFile());
            assertTrue(image.getWidth() <= 240 && image.getHeight() <= 240, png + " " + image.getWidth());
            assertTrue(darkPixels(image) > 10, png.toString());
        }
    }

    @Test
    void htmlDocumentationHasClassAndDiagramPages() throws Exception {
        menu("JudeToHtml%" + dir);
        assertTrue(Files.readString(dir.resolve("no_title/Shop.html")).contains("open"));
        assertTrue(Files.readString(dir.resolve("alldiagrams-frame.html")).contains("no_title/Small.html"));
        assertTrue(darkPixels(ImageIO.read(dir.resolve("no_title/Small.png").toFile())) > 20);
    }

    static int darkPixels(BufferedImage image) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                count += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        return count;
    }
}
