/*
 * Tests the XMI export and import commands and the Java source import against the running program.
 * startProgram launches the whole program once, with user.home pointed at a temp directory, and
 * endProgram closes it and resets the static flags. Each test starts from File > New, builds its
 * project with model code or by driving the window, then exports and reads the result back. Model
 * work and direct command runs go through onScreen on the event thread; menu entries that open a
 * file chooser go through clickChoosing from the test thread, which answers the chooser and any
 * merge dialog. Results are checked by scanning the current store for elements by name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MergeDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandLoader;
import unnamed.CommandManager;
import unnamed.XmiPreReader;

/**
 * Section E, jobs 39-46: the interchange commands as the menus run them on the main window, on a
 * project made with the program's model code (a class on a class diagram and an interface).
 * Dialogs that only tell are off (MessageDialogs disabled); file choosers and the merge dialog
 * are answered as a user would.
 */
class InterchangeJobsTest {

    /**
     * Static, so the one directory serves every test of the class; it becomes user.home for the
     * whole run.
     */
    @TempDir
    static Path home;

    /**
     * Stays null when user.home was unset, and then endProgram leaves the property as the tests
     * set it.
     */
    private static String oldHome;

    @BeforeAll
    static void startProgram() throws Exception {
        // Skips the whole class when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the interchange commands run on the main window");
        oldHome = System.getProperty("user.home");
        // Changed before Jude.main, so the program starts with the temp directory as its home.
        System.setProperty("user.home", home.toString());
        AppContext.suppressLaunchCheck = true;
        ErrorSettings.throwOnError = true;
        MessageDialogs.setDisabled(true);
        Jude.main(new String[0]);
    }

    @AfterAll
    static void endProgram() throws Exception {
        // Disposes the main frame on the event thread, only when startup left a view manager.
        if (AppContext.viewManager != null) {
            SwingUtilities.invokeAndWait(() -> ((JFrame) AppContext.viewManager.getMainFrame().getComponent()).dispose());
        }
        AppContext.viewManager = null;
        AppContext.suppressLaunchCheck = false;
        // The forRose tests turn this flag on and nothing turns it off before here, so it stays on
        // for every test that runs after them.
        AppContext.otherXmiVersionsEnabled = false;
        ErrorSettings.throwOnError = false;
        MessageDialogs.setDisabled(false);
        if (oldHome != null) {
            System.setProperty("user.home", oldHome);
        }
    }

    /**
     * Like Runnable, but its run may throw checked exceptions, which onScreen passes back to the
     * caller.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Runs the step on the event thread and waits for it. Only Exception is caught and rethrown
     * here; an Error such as a failed assertion escapes the task, and invokeAndWait reports it as
     * InvocationTargetException, which also fails the test.
     */
    private static void onScreen(Step step) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable of the caller.
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private static EntityStore doc() {
        // The store of whatever project is current, which changes with each File > New and each
        // plain import.
        return AppContext.ProjectAccess.getCurrentProject().doc;
    }

    /** File > New, then a class "Order" shown on the class diagram "Shop" and an interface "Payable". */
    private static EntityStore newShop() {
        // Replaces the current project, so the shop is built in an empty project each time.
        new CreateNewPrjCommand().execute();
        EntityStore doc = doc();
        UModel root = ERModelManager.getProjectModel(doc);
        doc.beginTransaction();
        SimpleDiagram diagram = new SimpleDiagram(doc);
        // The diagram is named and typed before anything is placed on it.
        diagram.createDiagram(root).setNameString("Shop");
        diagram.setDiagramType("Class Diagram");
        ClassifierPresentation box = new ClassifierPresentation();
        diagram.addPresentation(box, ClassifierFactory.createClass(doc, root, "Order"));
        // (20, 30) is the place shopBox later requires of the box after a round trip.
        box.setLocation(new Pnt2d(20, 30));
        // Payable is left off the diagram, so Shop shows exactly one box.
        ClassifierFactory.createInterface(doc, root, "Payable");
        doc.commitTransaction();
        return doc;
    }

    /** Runs "ExportXMI[%arg]" with the file the save dialog would give. */
    private static void export(String command, File file) {
        // The command is made from the part before '%', and the rest becomes its argument; for
        // "ExportXMI%forRose" that gives the ExportXMI command with argument "forRose", while
        // plain "ExportXMI" sets no argument.
        ExportXMICommand export = (ExportXMICommand) CommandLoader.createCommand(command.replaceFirst("%.*", ""));
        if (command.contains("%")) {
            export.setArgumentString(command.substring(command.indexOf('%') + 1));
        }
        // Setting the output file here stands in for the save dialog.
        export.setOutputFile(file);
        // The command is run through the manager, and the test requires it to return 0.
        assertEquals(0, CommandManager.getInstance().run(export));
    }

    /**
     * Scans every entity of the store for an exact name match, keeping store order; when nothing
     * matches the list is empty, so callers' get(0) throws.
     */
    private static List<UModelElement> named(EntityStore doc, String name) {
        List<UModelElement> found = new ArrayList<>();
        for (Object o : doc.getAllEntities()) {
            if (o instanceof UModelElement && name.equals(((UModelElement) o).getNameString())) {
                found.add((UModelElement) o);
            }
        }
        return found;
    }

    /** The diagram "Shop" shows one box of a classifier, at the place it was drawn. */
    private static IUPresentation shopBox(EntityStore doc) {
        // Takes the first element named "Shop" and casts it to a diagram.
        UDiagram shop = (UDiagram) named(doc, "Shop").get(0);
        assertEquals(1, shop.getPresentations().size());
        IUPresentation box = (IUPresentation) shop.getPresentations().get(0);
        // The location must survive export and import unchanged.
        assertEquals(new Pnt2d(20, 30), box.getLocation());
        return box;
    }

    /**
     * Polls the open windows every 50 ms, at most 300 times (about 15 seconds), for a showing
     * window of the type. It stops early when the until thread ends, so a command that finishes
     * without the dialog returns null quickly.
     */
    private static <T extends Window> T showing(Class<T> type, Thread until) throws InterruptedException {
        for (int i = 0; i < 300 && until.isAlive(); i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Depth-first search by exact button text through nested containers; the first match wins.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the menu entry as a user does, gives the file chooser that shows the file and approves
     * the merge dialog if it asks.
     */
    private static void clickChoosing(String entry, File file) throws Exception {
        // The click runs on its own thread because it blocks while the chooser is open, leaving
        // the test thread free to answer it.
        Thread waiter = new Thread(() -> {
            try {
                WindowDriver.click(entry);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        waiter.start();
        JFileChooser chooser = null;
        // Same bound as showing: 300 rounds of 50 ms, stopping once a chooser is found or the
        // click thread has ended.
        for (int i = 0; i < 300 && chooser == null && waiter.isAlive(); i++) {
            for (Window w : Window.getWindows()) {
                // Looks inside every showing window for a nested JFileChooser and keeps the first
                // one found.
                chooser = chooser == null && w.isShowing() ? find((Container) w, JFileChooser.class) : chooser;
            }
            Thread.sleep(50);
        }
        JFileChooser shown = chooser;
        // A file that already exists must pass the chooser's current filter, that is, a user would
        // see it listed; export targets not yet on disk skip this check.
        assertTrue(!file.exists() || shown.getFileFilter().accept(file), "the chooser lists " + file);
        // Selecting and approving on the event thread acts as the user's choice and releases the
        // waiting click.
        SwingUtilities.invokeAndWait(() -> {
            shown.setSelectedFile(file);
            shown.approveSelection();
        });
        // Merge imports may ask with a merge dialog; showing returns null once the click thread
        // ends without one.
        MergeDialog dialog = showing(MergeDialog.class, waiter);
        if (dialog != null) {
            assertTrue(dialog.getWidth() > 1 && dialog.getHeight() > 1, "the merge dialog is shown at a size one can see");
            // Clicking "Ok" accepts the merge as proposed.
            SwingUtilities.invokeAndWait(() -> button(dialog, "Ok").doClick());
        }
        // Waits up to 30 seconds for the menu command to finish before the caller checks the
        // project.
        waiter.join(30000);
    }

    /**
     * Depth-first; each component is tested against the type before its children are searched.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void job39ExportWritesTheOwnXmiAndKeepsTheOldFileAsBackup(@TempDir Path dir) throws Exception {
        onScreen(() -> {
            newShop();
            // The file "shop" is written as shop.xml, as the later reads show.
            export("ExportXMI", dir.resolve("shop").toFile());
            // The second export over the same file keeps the first as shop.xml.bak; both exports
            // are of the same unchanged project, so the two files must be equal.
            export("ExportXMI", dir.resolve("shop").toFile());
            assertNotNull(XmiPreReader.preReadFile(dir.resolve("shop.xml").toFile()));
            // The plain export is pre-read in mode 1, unlike the forRose export in job40, which
            // gives 2.
            assertEquals(1, XmiPreReader.getReadMode());
            assertEquals(Files.readString(dir.resolve("shop.xml")), Files.readString(dir.resolve("shop.xml.bak")));
        });
    }

    @Test
    void job41ImportReplacesTheProjectWithTheExportedOne(@TempDir Path dir) throws Exception {
        File file = dir.resolve("shop.xml").toFile();
        onScreen(() -> {
            EntityStore exported = newShop();
            // The id is taken before the import so the test can show that the import keeps it.
            String id = named(exported, "Order").get(0).getId();
            export("ExportXMI", file);
            ImportXMICommand importXmi = (ImportXMICommand) CommandLoader.createCommand("ImportXMI");
            // The file is set on the command, so no chooser opens.
            importXmi.file = file;
            assertEquals(0, CommandManager.getInstance().run(importXmi));

            EntityStore imported = doc();
            // The import brings a new store rather than filling the exported one.
            assertNotSame(exported, imported);
            UClassifier order = (UClassifier) named(imported, "Order").get(0);
            assertEquals(id, order.getId());
            // The diagram box must point at the imported Order, not at a copy.
            assertSame(order, shopBox(imported).getModel());
            // Payable must keep its "interface" stereotype after the round trip.
            assertTrue(SimpleModelElement.containsSpecifiedStereotype((UClassifier) named(imported, "Payable").get(0), "interface"));
        });
    }

    @Test
    void job40RoseXmiIsReadBackWithItsDiagram(@TempDir Path dir) throws Exception {
        File file = dir.resolve("rose.xml").toFile();
        // Carries the id out of the event-thread lambda.
        String[] id = new String[1];
        onScreen(() -> id[0] = named(newShop(), "Order").get(0).getId());
        // Called outside onScreen, since it waits for dialogs that the event thread must show;
        // "rose" is written as rose.xml.
        clickChoosing("ExportXMI%forRose", dir.resolve("rose").toFile());
        onScreen(() -> {
            assertNotNull(XmiPreReader.preReadFile(file));
            assertEquals(2, XmiPreReader.getReadMode());
            // The empty project ensures the checked elements come only from the file.
            new CreateNewPrjCommand().execute();
        });
        // Set on the test thread before the import of the forRose file.
        AppContext.otherXmiVersionsEnabled = true;
        clickChoosing("ImportXMIByUUID", file);
        onScreen(() -> {
            UModelElement order = named(doc(), "Order").get(0);
            assertEquals(id[0], order.getId());
            assertSame(order, shopBox(doc()).getModel());
        });
    }

    /**
     * A Rose XMI whose two class diagrams each show the generalization Item - Order with one of
     * its classes only: the line, which has no end there, is left out of the project on both.
     */
    @Test
    void job40LinesWithoutTheirEndsAreLeftOutOnEveryDiagram(@TempDir Path dir) throws Exception {
        // A hand-written XMI: Order and Item are classes and generalization g makes Item the child
        // of Order.
        List<String> xmi = new ArrayList<>(List.of("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>",
                "<XMI xmlns:UML=\"org.omg.xmi.namespace.UML\" xmi.version=\"1.1\">", "<XMI.header>", "<XMI.documentation>",
                "<XMI.exporter>Unisys.JCR.2</XMI.exporter>", "</XMI.documentation>", "</XMI.header>", "<XMI.content>",
                "<UML:Model xmi.id=\"m\" name=\"shop\">", "<UML:Namespace.ownedElement>",
                "<UML:Class xmi.id=\"o\" name=\"Order\"/>", "<UML:Class xmi.id=\"i\" name=\"Item\"/>",
                "<UML:Generalization xmi.id=\"g\" name=\"\">", "<UML:Generalization.child>", "<UML:Class xmi.idref=\"i\"/>",
                "</UML:Generalization.child>", "<UML:Generalization.parent>", "<UML:Class xmi.idref=\"o\"/>",
                "</UML:Generalization.parent>", "</UML:Generalization>", "</UML:Namespace.ownedElement>", "</UML:Model>"));
        // Builds two diagrams; for "o" that is diagram "do" named "o", with box "bo" for Order and
        // element "go" for g with empty geometry, and the same for "i" with Item.
        for (String shown : new String[] {"o", "i"}) {
            xmi.addAll(List.of("<UML:Diagram xmi.id=\"d" + shown + "\" name=\"" + shown + "\" diagramType=\"ClassDiagram\" owner=\"m\">",
                    "<UML:Diagram.element>", "<UML:DiagramElement xmi.id=\"b" + shown + "\" geometry=\"60, 30, 120, 60,\" subject=\"" + shown + "\"/>",
                    "<UML:DiagramElement xmi.id=\"g" + shown + "\" geometry=\"\" subject=\"g\"/>", "</UML:Diagram.element>", "</UML:Diagram>"));
        }
        xmi.addAll(List.of("</XMI.content>", "</XMI>"));
        File file = Files.write(dir.resolve("rose.xml"), xmi).toFile();
        onScreen(() -> new CreateNewPrjCommand().execute());
        AppContext.otherXmiVersionsEnabled = true;
        clickChoosing("ImportXMI", file);
        onScreen(() -> {
            // Item comes in exactly once, though two diagrams show it.
            assertEquals(1, named(doc(), "Item").size());
            for (Object o : doc().getAllEntities()) {
                // No generalization line may be created on either diagram.
                assertFalse(o instanceof GeneralizationPresentation, "a line without its ends is left out");
            }
        });
    }

    @Test
    void job40JapaneseRoseXmiKeepsTheCharacterReferencesOfItsNames(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("rose.xml");
        onScreen(() -> {
            EntityStore doc = newShop();
            doc.beginTransaction();
            // The ampersand forces the name to be written as a character reference in the XMI.
            named(doc, "Order").get(0).setNameString("Order & Co");
            doc.commitTransaction();
        });
        clickChoosing("ExportXMI%forRose", dir.resolve("rose").toFile());
        // Changes the header text ending in "for Rose" before a tag to "for Rose Japanese", so the
        // same file is read as the Japanese variant.
        Files.writeString(file, Files.readString(file).replace("for Rose<", "for Rose Japanese<"));
        onScreen(() -> new CreateNewPrjCommand().execute());
        AppContext.otherXmiVersionsEnabled = true;
        clickChoosing("ImportXMIByUUID", file.toFile());
        // The reference must turn back into the plain "&" in the name, once.
        onScreen(() -> assertEquals(1, named(doc(), "Order & Co").size()));
    }

    @Test
    void job42ImportByUuidAddsTheElementsOnceWithTheirIds(@TempDir Path dir) throws Exception {
        File file = dir.resolve("shop.xml").toFile();
        String[] id = new String[1];
        onScreen(() -> {
            id[0] = named(newShop(), "Payable").get(0).getId();
            export("ExportXMI", file);
            // Empties the project so the two imports below start from nothing.
            new CreateNewPrjCommand().execute();
        });
        // The same file is imported twice into the same project.
        for (int i = 0; i < 2; i++) {
            clickChoosing("ImportXMIByUUID", file);
        }
        onScreen(() -> {
            List<UModelElement> payable = named(doc(), "Payable");
            // A second copy would show as two elements named Payable.
            assertEquals(1, payable.size(), "the second import matches the first by UUID");
            assertEquals(id[0], payable.get(0).getId());
            assertSame(named(doc(), "Order").get(0), shopBox(doc()).getModel());
        });
    }

    @Test
    void job43ImportByNameJoinsTheClassOfTheSameName(@TempDir Path dir) throws Exception {
        File file = dir.resolve("shop.xml").toFile();
        onScreen(() -> {
            EntityStore shop = newShop();
            shop.beginTransaction();
            UClassifier order = (UClassifier) named(shop, "Order").get(0);
            // An attribute with no type; only its name is checked after the import.
            new SimpleAttribute(shop).createAttribute(order, null, "total");
            new SimpleOperation(shop).createOperation(order, "pay");
            shop.commitTransaction();
            export("ExportXMI", file);
            new CreateNewPrjCommand().execute();
            EntityStore doc = doc();
            doc.beginTransaction();
            // The fresh project already has its own Order with no features, for the name import to
            // join.
            ClassifierFactory.createClass(doc, ERModelManager.getProjectModel(doc), "Order");
            doc.commitTransaction();
        });
        clickChoosing("ImportXMIByName", file);
        onScreen(() -> {
            UClassifier own = (UClassifier) named(doc(), "Order").get(0);
            // Exactly one Order remains, and it carries the file's box, attribute and operation.
            assertEquals(List.of(own), named(doc(), "Order"));
            assertSame(own, shopBox(doc()).getModel());
            assertEquals(1, named(doc(), "Payable").size());
            assertEquals("total", ((UModelElement) own.getStructuralFeatures().get(0)).getNameString());
            assertEquals("pay", ((UModelElement) own.getBehavioralFeatures().get(0)).getNameString());
        });
    }

    /**
     * File > New, then two classes on a class diagram (Cart with an int attribute), two ER entities
     * (Diagram > ER Model), a mind map with two topics and a CRUD matrix headed by the use case and
     * class diagrams, whose 2x2 cells are filled (Diagram > Mind Map, Diagram > CRUD Matrix).
     */
    private static void newFullProject() throws Exception {
        // Model parts are made on the event thread; the menu clicks between the onScreen blocks
        // run from the test thread.
        onScreen(() -> {
            EntityStore doc = newShop();
            UModel root = ERModelManager.getProjectModel(doc);
            doc.beginTransaction();
            UClassifier cart = ClassifierFactory.createClass(doc, root, "Cart");
            SimpleAttribute count = new SimpleAttribute(doc);
            count.createAttribute(cart, JUPrimitive.INT, "count");
            count.setVisibility(UVisibilityKind.PRIVATE);
            SimpleOperation open = new SimpleOperation(doc);
            UOperation operation = open.createOperation(cart, "open");
            open.setVisibility(UVisibilityKind.PUBLIC);
            new JSimpleParameter(doc).createParameter(operation, JUPrimitive.INT, "x", UParameterDirectionKind.IN);
            // A return parameter with empty name; with the int parameter x this draws as "+open(x
            // : int) : void".
            new JSimpleParameter(doc).createParameter(operation, JUPrimitive.VOID, "", UParameterDirectionKind.RETURN);
            // Adds Cart's box to the existing Shop after Order's, so Shop holds two boxes and
            // assertFullProject reads the first.
            new SimpleDiagram(doc, (UDiagram) named(doc, "Shop").get(0)).addPresentation(new ClassifierPresentation(), cart);
            SimpleDiagram cases = new SimpleDiagram(doc);
            cases.createDiagram(root).setNameString("Cases");
            cases.setDiagramType("UseCase Diagram");
            for (String name : new String[] {"Buy", "Pay"}) {
                cases.addPresentation(new ClassifierPresentation(), ClassifierFactory.createUseCase(doc, root, name));
            }
            doc.commitTransaction();
        });
        // The ER model is made by the menu before entities are placed in it.
        WindowDriver.click("CreateERModel");
        onScreen(() -> {
            doc().beginTransaction();
            ClassifierFactory.createEREntity(doc(), ERModelManager.getERModel(doc()), "Customer");
            ClassifierFactory.createEREntity(doc(), ERModelManager.getERModel(doc()), "Invoice");
            doc().commitTransaction();
        });
        WindowDriver.click("CreateMindMapDiagramFromPrj");
        onScreen(() -> {
            // The menu leaves the new mind map as the current diagram.
            UMindMapDiagram map = (UMindMapDiagram) AppContext.viewManager.getCurrentDiagram();
            for (String text : new String[] {"Goals", "Risks"}) {
                CreateMMTopicCommand topic = new CreateMMTopicCommand();
                topic.setDiagram(map);
                // Both topics hang under the root, added in the order Goals, Risks.
                topic.setParentTopic(map.getRoot());
                topic.setTopicText(text);
                CommandManager.getInstance().run(topic);
            }
        });
        WindowDriver.click("CreateCrudMatrixFromPrj");
        onScreen(() -> {
            UMatrixDiagram matrix = (UMatrixDiagram) AppContext.viewManager.getCurrentItem().getModel();
            ModifyMatrixDiagrmByDnDCommand drop = new ModifyMatrixDiagrmByDnDCommand();
            drop.setMatrixDiagram(matrix);
            // LinkedHashSet keeps the order Cases, then Shop, for the matrix headings.
            drop.setDiagrams(new LinkedHashSet<>(List.of(named(doc(), "Cases").get(0), named(doc(), "Shop").get(0))));
            CommandManager.getInstance().run(drop);
            UpdateMatrixValueCommand cells = new UpdateMatrixValueCommand();
            cells.setDiagram(matrix);
            // Cells and values pair up in order, so cell {2, 2} gets "D", which assertFullProject
            // reads back.
            cells.setCells(new int[][] {{1, 1}, {1, 2}, {2, 1}, {2, 2}});
            cells.setValues(new String[] {"C", "R", "U", "D"});
            CommandManager.getInstance().run(cells);
        });
    }

    /** The project of newFullProject, with all its parts. */
    private static void assertFullProject() throws Exception {
        onScreen(() -> {
            EntityStore doc = doc();
            // One element per name shows that nothing was dropped or doubled.
            for (String name : new String[] {"Order", "Cart", "Customer", "Invoice", "Buy", "Pay"}) {
                assertEquals(1, named(doc, name).size(), name);
            }
            UMindMapDiagram map = null;
            UMatrixDiagram matrix = null;
            // Keeps the last mind map and matrix in store order; the project holds one of each.
            for (Object o : doc.getAllEntities()) {
                map = o instanceof UMindMapDiagram ? (UMindMapDiagram) o : map;
                matrix = o instanceof UMatrixDiagram ? (UMatrixDiagram) o : matrix;
            }
            List<String> topics = new ArrayList<>();
            for (Object t : map.getRoot().getChildren()) {
                topics.add(((IMMTopicPresentation) t).getLabel());
            }
            assertEquals(List.of("Goals", "Risks"), topics);
            assertNotNull(map.getNamespace());
            assertNotNull(matrix.getNamespace());
            // All four filled cells must come back.
            assertEquals(4, matrix.getValueCellMap().size());
            assertEquals("D", ((ILabelPresentation) matrix.getShowValueCell(2, 2)).getLabel());
            IUPresentation box = (IUPresentation) ((UDiagram) named(doc, "Shop").get(0)).getPresentations().get(0);
            // The exact class is compared, so a subclass or plain label would fail.
            assertEquals(ClassifierPresentation.class, box.getClass(), "a class box, not a plain label");
            assertSame(named(doc, "Order").get(0), box.getModel());
            assertEquals(new Pnt2d(20, 30), box.getLocation());
            UClassifier cart = (UClassifier) named(doc, "Cart").get(0);
            assertSame(JUPrimitive.INT, ((UStructuralFeature) cart.getStructuralFeatures().get(0)).getType());
            ClassifierPresentation cartBox = (ClassifierPresentation) cart.getPresentations().get(0);
            // "-" comes from the private visibility and "int" from the attribute's type.
            assertEquals("-count : int", cartBox.getDummyDrawingAttrStr((String[]) cartBox.getAttributeInfos().get(0)));
            assertEquals("+open(x : int) : void", cartBox.getDummyDrawingMethodStr((List) cartBox.getOperationInfos().get(0)));
        });
    }

    @Test
    void job45FullProjectIsReadBackByEveryImport(@TempDir Path dir) throws Exception {
        File file = dir.resolve("full.xml").toFile();
        newFullProject();
        // "full" is written as full.xml, the file all three imports read.
        clickChoosing("ExportXMI", dir.resolve("full").toFile());
        clickChoosing("ImportXMI", file);
        assertFullProject();
        // Each merge import gets a new empty project, so the one-per-name counts hold.
        for (String merge : new String[] {"ImportXMIByUUID", "ImportXMIByName"}) {
            onScreen(() -> new CreateNewPrjCommand().execute());
            clickChoosing(merge, file);
            assertFullProject();
        }
    }

    /**
     * A statechart drawn as a user does (an initial state and a choice from the diagram's popup,
     * Idle and Busy with the palette, transitions between them) comes back from its XMI with its
     * states and transitions, held by the state machine, and Idle draws the entry, do and exit
     * actions added from its popup; an activity diagram with two actions and a flow comes back
     * with its action shapes, named, and the flow.
     */
    @Test
    void job45StatechartIsReadBack(@TempDir Path dir) throws Exception {
        onScreen(() -> new CreateNewPrjCommand().execute());
        WindowDriver.click("CreateStateChartDiagramFromPrj");
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        Component canvas = view.getCanvas();
        // Opens the canvas popup at a point and picks the entry: the initial state near (40, 115),
        // the choice at (250, 300).
        WindowDriver.click(WindowDriver.rightClick(canvas, 40, 115), "CreateInitialState");
        WindowDriver.click(WindowDriver.rightClick(canvas, 250, 300), "CreateChoice");
        // Idle lands at (150, 100) and Busy at (350, 100).
        placeNamed("SetMode%CreateSimpleStateMode", "Idle", "Busy");
        // Each row drags from one point to another: initial to Idle, Idle to Busy, then Busy back
        // to Idle a little higher, so the two lines between Idle and Busy start at different
        // points.
        int[][] transitions = {{45, 120, 165, 115}, {165, 115, 365, 115}, {365, 110, 165, 110}};
        for (int[] t : transitions) {
            // The transition mode is chosen again before each drag.
            WindowDriver.click("SetMode%CreateTransitionMode");
            WindowDriver.drag(canvas, t[0], t[1], t[2], t[3], 0);
        }
        for (String add : new String[] {"AddEntryToState", "AddDoToState", "AddExitToState"}) {
            // (160, 110) lies inside Idle, so all three actions go to Idle.
            WindowDriver.click(WindowDriver.rightClick(canvas, 160, 110), add);
        }
        WindowDriver.click("CreateActivityDiagramFromPrj");
        placeNamed("SetMode%CreateActionStateMode", "Pack", "Ship");
        WindowDriver.click("SetMode%CreateTransitionMode");
        // Drags on the activity diagram's own canvas, from Pack at 150 to Ship at 350.
        WindowDriver.drag(AppContext.viewManager.getCurrentDiagramView().getCanvas(), 165, 115, 365, 115, 0);
        clickChoosing("ExportXMI", dir.resolve("chart").toFile());
        clickChoosing("ImportXMI", dir.resolve("chart.xml").toFile());
        onScreen(() -> {
            UStateChartDiagram chart = null;
            UActivityDiagram activity = null;
            for (Object o : doc().getAllEntities()) {
                // The activity diagram is kept out of chart explicitly, leaving chart the
                // statechart.
                chart = o instanceof UStateChartDiagram && !(o instanceof UActivityDiagram) ? (UStateChartDiagram) o : chart;
                activity = o instanceof UActivityDiagram ? (UActivityDiagram) o : activity;
            }
            List<String> states = new ArrayList<>();
            List vertices = ((UCompositeState) chart.getStateMachine().getTop()).getSubvertexes();
            assertTrue(doc().getAllEntities().containsAll(vertices), "the states are in the model");
            for (Object v : vertices) {
                // Pseudostates are listed by kind, other vertices by name.
                states.add(v instanceof UPseudostate ? ((UPseudostate) v).getKind().toString() : ((UModelElement) v).getNameString());
            }
            assertEquals(List.of("initial", "choice", "Idle", "Busy"), states);
            assertEquals(3, chart.getStateMachine().getTransitions().size());
            // 1 frame + 4 vertices + 3 transitions = 8.
            assertEquals(8, chart.getPresentations().size(), "the frame, four vertices and three transitions are shown");
            List<Object> lines = new ArrayList<>();
            for (Object p : chart.getPresentations()) {
                // Collects the action strings of every state presentation; only Idle has any.
                lines.addAll(p instanceof StatePresentation ? ((StatePresentation) p).getActionStrings() : List.of());
            }
            assertEquals(List.of("entry / action", "do / action", "exit / action"), lines, "Idle draws its actions");
            List<String> shown = new ArrayList<>();
            for (Object p : activity.getPresentations()) {
                // Each entry is the presentation's class name, plus its label when it has one.
                shown.add(p.getClass().getSimpleName() + (p instanceof ILabelPresentation ? " " + ((ILabelPresentation) p).getLabel() : ""));
            }
            assertTrue(shown.containsAll(List.of("ActionStatePresentation Pack", "ActionStatePresentation Ship", "TransitionPresentation")), shown.toString());
        });
    }

    /** Places two vertices with the palette button, at (150, 100) and (350, 100), named as typed. */
    private static void placeNamed(String mode, String... names) throws Exception {
        // The view is taken once, so both vertices go on the diagram current at the start.
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            WindowDriver.click(mode);
            // x = 150 + 200 * i puts the first vertex at 150 and the second at 350.
            WindowDriver.clickAt(view.getCanvas(), 150 + 200 * i, 100, 0, 1);
            // Gives the label editor time to open before its field is read.
            Thread.sleep(600);
            onScreen(() -> {
                JTextField field = view.getEditingLabel().getTextField();
                field.setText(name);
                // Pressing Enter in the editing field ends the edit with the typed name.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
            });
        }
    }

    @Test
    void job46JavaSourceChosenInTheDialogBecomesModel(@TempDir Path dir) throws Exception {
        Path source = Files.writeString(dir.resolve("Till.java"),
                "package shop;\npublic class Till {\n  private int count;\n  public void open() {}\n}\n");
        onScreen(() -> new CreateNewPrjCommand().execute());
        // The source is chosen in the dialog, as a user opens it.
        clickChoosing("OpenJavaFile", source.toFile());
        onScreen(() -> {
            UClassifier till = (UClassifier) named(doc(), "Till").get(0);
            // The package of the source becomes the class's namespace.
            assertEquals("shop", till.getNamespace().getNameString());
            assertEquals("count", ((UModelElement) till.getStructuralFeatures().get(0)).getNameString());
            assertTrue(till.getBehavioralFeatures().stream().anyMatch(o -> "open".equals(((UModelElement) o).getNameString())));
        });
    }
}
