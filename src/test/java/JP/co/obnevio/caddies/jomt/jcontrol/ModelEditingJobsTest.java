package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.FileDropHandler;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.RelationVisibilityChooserDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.NameUtil;

/**
 * Section G (model and diagram editing) in the main window as Jude.main opens it: the tree's and
 * the diagram's commands by name, as menus fire them, and the diagram's modes by mouse events on
 * its canvas. An error a command reports fails the test (ErrorSettings.throwOnError).
 */
class ModelEditingJobsTest {

    private static String oldHome;

    private UPackage pkg;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        AppContext.suppressLaunchCheck = true;
        Jude.main(new String[0]);
    }

    @AfterAll
    static void stop() throws Exception {
        if (oldHome != null) {
            SwingUtilities.invokeAndWait(() -> ((JFrame) AppContext.viewManager.getMainFrame().getComponent()).dispose());
            AppContext.viewManager = null;
            AppContext.suppressLaunchCheck = false;
            AppContext.suppressDialogs = false;
            ErrorSettings.throwOnError = false;
            System.setProperty("user.home", oldHome);
        }
    }

    /** A new project; Package > Package under its root, chosen in the tree. */
    @BeforeEach
    void newProjectWithAPackage() throws Exception {
        edt(() -> {
            AppContext.suppressDialogs = true;
            ErrorSettings.throwOnError = true;
            menu("CreateNewPrj");
            select(root());
            menu("CreatePackageFromPrj");
            pkg = (UPackage) root().getOwnedElements().get(0);
        });
    }

    private interface Step {
        void run() throws Exception;
    }

    private static void edt(Step step) throws Exception {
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

    private static void menu(String command) {
        CommandManager.getInstance().execute(new CommandEvent(AppContext.viewManager, 0, command, 0, 1));
    }

    private static EntityStore doc() {
        return AppContext.ProjectAccess.getCurrentProject().doc;
    }

    private static UModel root() {
        return ERModelManager.getProjectModel(doc());
    }

    private static void select(UModelElement element) {
        AppContext.viewManager.select(element);
    }

    private static UModelElement treeSelection() {
        return AppContext.viewManager.getProjectView().getSelectedModel();
    }

    private static List owned(UModelElement owner, Class type) {
        List list = new ArrayList();
        for (Object o : ((UPackage) owner).getOwnedElements()) {
            if (type.isInstance(o)) {
                list.add(o);
            }
        }
        return list;
    }

    private UClassifier[] twoAssociatedClasses() {
        doc().beginTransaction();
        UClassifier order = ClassifierFactory.createClass(doc(), pkg, "Order");
        UClassifier item = ClassifierFactory.createClass(doc(), pkg, "Item");
        new SimpleAssociation(doc()).createAssociation(new UClassifier[] {order, item});
        doc().commitTransaction();
        return new UClassifier[] {order, item};
    }

    private static List models(UDiagram diagram, Class type) {
        List list = new ArrayList();
        for (Object p : diagram.getPresentations()) {
            if (type.isInstance(((IUPresentation) p).getModel())) {
                list.add(((IUPresentation) p).getModel());
            }
        }
        return list;
    }

    private static void mouse(int id, int x, int y, int clicks) {
        Component canvas = AppContext.viewManager.getCurrentDiagramView().getCanvas();
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0, InputEvent.BUTTON1_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
    }

    private static void click(int x, int y, int clicks) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, clicks);
    }

    /** Jobs 64 and 67: models and diagrams made for the element chosen in the tree show in it. */
    @Test
    void createsModelsAndDiagramsUnderTheTreeSelection() throws Exception {
        edt(() -> {
            select(root());
            menu("CreateModelFromPrj");
            assertEquals(1, owned(root(), UModel.class).size());
            select(pkg);
            menu("CreateActivityDiagramFromPrj");
            select(pkg);
            menu("CreateStateChartDiagramFromPrj");
            List diagrams = SimpleUmlUtil.getSimpleUml(pkg).getDiagrams();
            assertEquals(Arrays.asList("Activity Diagram", "StateChart Diagram"),
                    Arrays.asList(((UDiagram) diagrams.get(0)).getDiagramType(), ((UDiagram) diagrams.get(1)).getDiagramType()));
            select((UDiagram) diagrams.get(1));
            assertSame(diagrams.get(1), treeSelection());
        });
    }

    /** Job 65: a class diagram of the package is made with the classes placed, then kept. */
    @Test
    void createsOrUpdatesTheClassDiagramOfAPackage() throws Exception {
        edt(() -> {
            UClassifier[] classes = twoAssociatedClasses();
            for (int run = 0; run < 2; run++) {
                CreateOrUpdateClassDiagramCommand command = new CreateOrUpdateClassDiagramCommand();
                command.setPackage(pkg);
                command.setDiagramName("Overview");
                command.setElements(Arrays.asList(new PresentationPlacement(classes[0], new Pnt2d(100, 100), new Pnt2d(0, 0), null)));
                CommandManager.getInstance().run(command);
                assertEquals(Arrays.asList(classes[0]), models(command.getDiagram(), UClassifier.class));
            }
            assertEquals(1, SimpleUmlUtil.getSimpleUml(pkg).getDiagrams().size());
        });
    }

    /** Job 66: a class diagram around the class chosen in the tree, with its neighbours. */
    @Test
    void autoCreatesAClassDiagramAroundAClass() throws Exception {
        edt(() -> {
            UClassifier[] classes = twoAssociatedClasses();
            select(classes[0]);
            menu("AutoCreateClassDiagram");
            UDiagram diagram = AppContext.viewManager.getCurrentDiagram();
            assertTrue(models(diagram, UClassifier.class).containsAll(Arrays.asList(classes)));
            assertEquals(1, models(diagram, UAssociation.class).size());
        });
    }

    /** Jobs 68 and 69: a double click and the class palette mode make classes; the association mode joins them. */
    @Test
    void placesClassesAndDrawsAnAssociationWithTheMouse() throws Exception {
        edt(() -> {
            select(pkg);
            menu("CreateClassDiagramFromPrj");
            click(120, 120, 1);
            click(120, 120, 2);
            menu("SetMode%CreateClassMode");
            click(400, 120, 1);
            UDiagram diagram = AppContext.viewManager.getCurrentDiagram();
            assertEquals(2, models(diagram, UClassifier.class).size());

            menu("SetMode%CreateAssociationMode");
            mouse(MouseEvent.MOUSE_PRESSED, 130, 130, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, 300, 130, 0);
            mouse(MouseEvent.MOUSE_DRAGGED, 410, 130, 0);
            mouse(MouseEvent.MOUSE_RELEASED, 410, 130, 1);
            assertEquals(1, models(diagram, UAssociation.class).size());
            List ends = new ArrayList();
            for (Object c : models(diagram, UClassifier.class)) {
                ends.addAll(((UClassifier) c).getPresentations());
            }
            IBinaryRelationPresentation line = (IBinaryRelationPresentation) ((UAssociation) models(diagram, UAssociation.class).get(0)).getPresentations().get(0);
            assertEquals(ends, Arrays.asList(line.getSourcePresentation(), line.getTargetPresentation()));
        });
    }

    /** Job 72: Edit > Delete removes the element chosen in the tree from the model. */
    @Test
    void deletesTheTreeSelectionFromTheModel() throws Exception {
        edt(() -> {
            UClassifier item = twoAssociatedClasses()[1];
            select(item);
            menu("DeleteFromModel");
            assertFalse(doc().contains(item));
            assertEquals(1, owned(pkg, UClassifier.class).size());
        });
    }

    /** Job 82: a model hyperlink added to a class opens its target in the tree. */
    @Test
    void aModelHyperlinkJumpsToItsElement() throws Exception {
        edt(() -> {
            UClassifier[] classes = twoAssociatedClasses();
            Hyperlink link = new Hyperlink();
            link.setOwner(classes[0]);
            link.setType("model");
            link.setName(classes[1].getId());
            AddHyperlinkCommand add = new AddHyperlinkCommand();
            add.setHyperlink(link);
            CommandManager.getInstance().run(add);
            select(classes[0]);
            menu("OpenHyperlinkFromPrj%0");
            assertSame(classes[1], treeSelection());
        });
    }

    /** As the diagram's drop mode puts a class dropped from the tree at (50, 50). */
    private IUPresentation drop(UClassifier element) {
        UDiagram diagram = AppContext.viewManager.getCurrentDiagram();
        CreateModelPresentationCommand command = new CreateModelPresentationCommand();
        command.setTargets(new HashSet(Collections.singleton(element)));
        command.setTargetDiagram(diagram);
        command.setLocation(new Pnt2d(50, 50));
        CommandManager.getInstance().execute(new CommandEvent(AppContext.viewManager.getCurrentDiagramView().getCanvas(), 0,
                "CreateModelPresentation", command, 0));
        for (Object p : diagram.getPresentations()) {
            if (((IUPresentation) p).getModel() == element) {
                return (IUPresentation) p;
            }
        }
        return null;
    }

    /** Jobs 70 and 71: a dropped class shows its hidden association and neighbour once ticked in the chooser. */
    @Test
    void showsTheHiddenRelationsOfADroppedClass() throws Exception {
        edt(() -> {
            UClassifier[] classes = twoAssociatedClasses();
            select(pkg);
            menu("CreateClassDiagramFromPrj");
            IUPresentation order = drop(classes[0]);
            assertEquals(new Pnt2d(50, 50), order.getLocation());
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(order);
            Timer tick = new Timer(100, e -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof RelationVisibilityChooserDialog && w.isShowing()) {
                        JTable table = (JTable) ((JScrollPane) ((JDialog) w).getContentPane().getComponent(0)).getViewport().getView();
                        table.setValueAt(Boolean.TRUE, 0, 0);
                        ((JDialog) w).getRootPane().getDefaultButton().doClick();
                    }
                }
            });
            tick.start();
            try {
                menu("AddHiddenPresentations");
            } finally {
                tick.stop();
            }
            UDiagram diagram = AppContext.viewManager.getCurrentDiagram();
            assertEquals(2, models(diagram, UClassifier.class).size());
            assertEquals(1, models(diagram, UAssociation.class).size());
        });
    }

    /** Job 76: a picture is placed where the diagram was last clicked. */
    @Test
    void placesAPictureWhereTheDiagramWasClicked() throws Exception {
        File png = Files.createTempFile("picture", ".png").toFile();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        edt(() -> {
            select(pkg);
            menu("CreateClassDiagramFromPrj");
            click(300, 200, 1);
            CreateImageCommand command = new CreateImageCommand();
            command.setFile(png);
            CommandManager.getInstance().execute(new CommandEvent(AppContext.viewManager, 0, "CreateImage", command, 0));
            IUPresentation image = (IUPresentation) AppContext.viewManager.getCurrentDiagram().getPresentations().get(1);
            assertEquals(AppContext.viewManager.getCurrentDiagramView().getCoordinateConverter().toModelX(300), image.getLocation().x, 1);
        });
    }

    /** Jobs 80 and 83: a tagged value and an alias are changed; ShowInStructTree finds the element by its ID. */
    @Test
    void changesTaggedValuesAndAliasesAndJumpsToTheElement() throws Exception {
        edt(() -> {
            UClassifier order = twoAssociatedClasses()[0];
            doc().beginTransaction();
            SimpleTaggedValue simple = new SimpleTaggedValue(doc());
            simple.createTaggedValue(order);
            simple.setTag("owner");
            simple.setValue("sales");
            doc().commitTransaction();
            ChangeTaggedValueCommand change = new ChangeTaggedValueCommand();
            change.setModelElement(order);
            change.setTaggedValue((UTaggedValue) order.getTaggedValue().get(0));
            change.setValue("billing");
            CommandManager.getInstance().run(change);
            assertEquals("billing", ((UTaggedValue) order.getTaggedValue().get(0)).getValue().getBody());

            SetMultiAliasCommand alias = new SetMultiAliasCommand();
            alias.setTarget(new ModelRef(order));
            alias.setText2("Purchase");
            alias.setAlias("Bestellung");
            CommandManager.getInstance().run(alias);
            assertEquals("Purchase", order.getNameString());
            assertEquals("Bestellung", NameUtil.getAlias(order));

            select(pkg);
            menu("ShowInStructTree%" + order.getId());
            assertSame(order, treeSelection());
        });
    }

    /** Job 81: a stereotype definition is added to the project's profile. */
    @Test
    void addsAStereotypeDefinition() throws Exception {
        edt(() -> {
            menu("AddStereotypeDefinition");
            assertEquals(1, UMLProfileManager.instance().getProfile("jude.profiles").getAllStereotypeDefinitions().size());
        });
    }

    /** Job 75: a file dropped on a class is linked to it. */
    @Test
    void attachesADroppedFileToTheClassItIsDroppedOn() throws Exception {
        File notes = Files.createTempFile("notes", ".txt").toFile();
        edt(() -> {
            UClassifier order = twoAssociatedClasses()[0];
            select(pkg);
            menu("CreateClassDiagramFromPrj");
            IUPresentation presentation = drop(order);
            DropTarget target = new DropTarget(AppContext.viewManager.getCurrentDiagramView().getCanvas(), null);
            FileDropHandler.dropFileOnPresentation(new DropTargetDropEvent(target.getDropTargetContext(), new Point(60, 60), 1, 1, true),
                    notes, (IRectPresentation) presentation, new Pnt2d(60, 60));
            Hyperlink link = (Hyperlink) HyperlinkUtil.getHyperlinks(order).get(0);
            assertEquals(Arrays.asList("file", notes.getName(), notes.getParent()), Arrays.asList(link.getType(), link.getName(), link.getPath()));
        });
    }
}
