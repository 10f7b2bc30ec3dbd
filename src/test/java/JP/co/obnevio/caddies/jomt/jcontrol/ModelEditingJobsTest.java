/*
 * Drives the running main window through WindowDriver to exercise model and diagram editing on a
 * single project that the whole class shares. Every test gets a fresh package under the project
 * root, so earlier tests' elements stay around, and assertions either count relative to a value
 * read first or look only inside that package. Helpers find a tree row or canvas point, open its
 * popup and pick an entry by name. Other helpers synthesise mouse events and drops and list the
 * models on the current diagram. Model reads and changes are wrapped in WindowDriver.onScreen,
 * which returns the lambda's value.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.jomt.WindowDriver;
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
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandManager;
import unnamed.NameUtil;

/**
 * Section G (model and diagram editing) in the main window as Jude.main opens it, on one new
 * project: each job fired from the tree's popups, the Tool menu, the diagram's popups and
 * palette, mouse events and drops on its canvas. An error a command reports fails the test
 * (ErrorSettings.throwOnError).
 */
class ModelEditingJobsTest {

    /**
     * Static so that it is shared by every test. It serves as the application's home and holds the
     * temporary files the tests create.
     */
    @TempDir
    static Path home;

    /**
     * Classes made by twoAssociatedClasses go here, so counts over owned(pkg, ...) see only the
     * current test's elements.
     */
    private UPackage pkg;

    @BeforeAll
    static void start() throws Exception {
        // On a headless machine every test in the class is skipped rather than failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
        // Creates the one project all tests share.
        WindowDriver.click("CreateNewPrjSeq");
        // From here on, an error a command reports throws and fails the running test. Both flags
        // are static, so stop resets them for test classes that run later in the same JVM.
        AppContext.suppressDialogs = true;
        ErrorSettings.throwOnError = true;
    }

    @AfterAll
    static void stop() throws Exception {
        AppContext.suppressDialogs = false;
        ErrorSettings.throwOnError = false;
        WindowDriver.stop();
    }

    /** Package from the popup of the project's root in the tree. */
    @BeforeEach
    void newPackage() throws Exception {
        // The new package is taken at index before, which relies on the popup command appending it
        // to the end of the root's owned elements. For example, with 3 packages beforehand the new
        // one is at index 3.
        int before = WindowDriver.onScreen(() -> owned(root(), UPackage.class).size());
        tree(root(), "CreatePackageFromPrj");
        pkg = WindowDriver.onScreen(() -> (UPackage) owned(root(), UPackage.class).get(before));
    }

    /**
     * Read afresh on each call, so it always follows whichever project is current.
     */
    private static EntityStore doc() {
        return AppContext.ProjectAccess.getCurrentProject().doc;
    }

    private static UModel root() {
        return ERModelManager.getProjectModel(doc());
    }

    private static UModelElement treeSelection() throws Exception {
        return WindowDriver.onScreen(() -> AppContext.viewManager.getProjectView().getSelectedModel());
    }

    private static void select(UModelElement element) throws Exception {
        WindowDriver.onScreen(() -> {
            AppContext.viewManager.select(element);
            return null;
        });
    }

    /** Right-clicks the element's node in the project tree and clicks the popup's entry. */
    private static void tree(Object element, String entry) throws Exception {
        // The tree component is a JScrollPane, and the JTree is the view of its viewport.
        JTree tree = WindowDriver.onScreen(() -> (JTree) ((JScrollPane) AppContext.viewManager.getProjectView().getTreeComponent()).getViewport().getView());
        Rectangle r = WindowDriver.onScreen(() -> {
            // Expanding each row while scanning makes getRowCount grow as children appear, so
            // nodes under collapsed parents are reached in the same loop. A node matches by
            // identity of the element in its ModelRef.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
                Object user = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                if (user instanceof ModelRef && ((ModelRef) user).getElement() == element) {
                    tree.scrollRowToVisible(row);
                    return tree.getRowBounds(row);
                }
            }
            // When no row matches, r is null and the next statement throws, which fails the test.
            return null;
        });
        // Right-clicks 5 pixels inside the row's left edge at its vertical middle. rightClick's
        // result goes to click, which picks the entry by name.
        WindowDriver.click(WindowDriver.rightClick(tree, r.x + 5, r.y + r.height / 2), entry);
    }

    /** Right-clicks the current diagram's canvas at (x, y) and clicks the popup's entry. */
    private static void canvas(int x, int y, String entry) throws Exception {
        WindowDriver.click(WindowDriver.rightClick(canvas(), x, y), entry);
    }

    private static Component canvas() throws Exception {
        return WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getCanvas());
    }

    /**
     * Keeps the owner's direct elements of the given type in their owned order. The cast requires
     * the owner to be a package at runtime.
     */
    private static List owned(UModelElement owner, Class type) {
        List list = new ArrayList();
        for (Object o : ((UPackage) owner).getOwnedElements()) {
            if (type.isInstance(o)) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * Builds the classes Order and Item in pkg, plus an association between them, directly through
     * the factories in one committed transaction. Callers rely on the returned order, with Order
     * at index 0 and Item at index 1.
     */
    private UClassifier[] twoAssociatedClasses() throws Exception {
        return WindowDriver.onScreen(() -> {
            doc().beginTransaction();
            UClassifier order = ClassifierFactory.createClass(doc(), pkg, "Order");
            UClassifier item = ClassifierFactory.createClass(doc(), pkg, "Item");
            new SimpleAssociation(doc()).createAssociation(new UClassifier[] {order, item});
            doc().commitTransaction();
            return new UClassifier[] {order, item};
        });
    }

    /**
     * Lists the models behind the current diagram's presentations, in presentation order. A model
     * shown twice appears twice.
     */
    private static List models(Class type) throws Exception {
        return WindowDriver.onScreen(() -> {
            List list = new ArrayList();
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                if (type.isInstance(((IUPresentation) p).getModel())) {
                    list.add(((IUPresentation) p).getModel());
                }
            }
            return list;
        });
    }

    /**
     * Dispatches the event straight to the canvas with the left button held and a when of 0. The
     * clicks argument is the event's click count.
     */
    private static void mouse(int id, int x, int y, int clicks) throws Exception {
        Component canvas = canvas();
        WindowDriver.onScreen(() -> {
            canvas.dispatchEvent(new MouseEvent(canvas, id, 0, InputEvent.BUTTON1_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Sends the press, release and click sequence that AWT produces for a real click. A clicks
     * value of 2 marks the second click of a double click.
     */
    private static void click(int x, int y, int clicks) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, clicks);
    }

    /** Jobs 64 and 67: models and diagrams made from the popup of a tree node show under it. */
    @Test
    void createsModelsAndDiagramsUnderTheTreeNode() throws Exception {
        // The count is taken first because earlier tests may already have added models to the
        // root.
        int models = WindowDriver.onScreen(() -> owned(root(), UModel.class).size());
        tree(root(), "CreateModelFromPrj");
        assertEquals(models + 1, WindowDriver.onScreen(() -> owned(root(), UModel.class).size()));
        tree(pkg, "CreateActivityDiagramFromPrj");
        tree(pkg, "CreateStateChartDiagramFromPrj");
        // Both diagrams are read from pkg's SimpleUml, with the activity diagram expected first as
        // it was made first.
        List diagrams = WindowDriver.onScreen(() -> SimpleUmlUtil.getSimpleUml(pkg).getDiagrams());
        assertEquals(Arrays.asList("Activity Diagram", "StateChart Diagram"),
                Arrays.asList(((UDiagram) diagrams.get(0)).getDiagramType(), ((UDiagram) diagrams.get(1)).getDiagramType()));
    }

    /** Job 65 (API): a class diagram of the package is made with the classes placed, then kept. */
    @Test
    void createsOrUpdatesTheClassDiagramOfAPackage() throws Exception {
        UClassifier[] classes = twoAssociatedClasses();
        WindowDriver.onScreen(() -> {
            // The second run, with the same package and name, must update the diagram made by the
            // first run rather than add a new one.
            for (int run = 0; run < 2; run++) {
                CreateOrUpdateClassDiagramCommand command = new CreateOrUpdateClassDiagramCommand();
                command.setPackage(pkg);
                command.setDiagramName("Overview");
                command.setElements(Arrays.asList(new PresentationPlacement(classes[0], new Pnt2d(100, 100), new Pnt2d(0, 0), null)));
                CommandManager.getInstance().run(command);
                // One presentation after each run, so the second run does not place the class
                // again.
                assertEquals(1, command.getDiagram().getPresentations().size());
            }
            // A single diagram in pkg after both runs shows the "Overview" diagram was reused.
            assertEquals(1, SimpleUmlUtil.getSimpleUml(pkg).getDiagrams().size());
            return null;
        });
    }

    /** Job 66: Tool > Class Diagram of Selection around the class chosen in the tree, with its neighbour. */
    @Test
    void autoCreatesAClassDiagramAroundAClass() throws Exception {
        UClassifier[] classes = twoAssociatedClasses();
        // Only Order is chosen; the assertions expect Item and the association between them to be
        // pulled in as its neighbour.
        select(classes[0]);
        WindowDriver.click("AutoCreateClassDiagram");
        assertTrue(models(UClassifier.class).containsAll(Arrays.asList(classes)));
        assertEquals(1, models(UAssociation.class).size());
    }

    /** Job 66 with nothing chosen in the tree: the class diagram is made of the project model. */
    @Test
    void autoCreatesAClassDiagramOfTheProjectWithNothingChosen() throws Exception {
        // Clearing the tree's selection reaches the branch taken when nothing is chosen.
        WindowDriver.onScreen(() -> {
            ((JTree) ((JScrollPane) AppContext.viewManager.getProjectView().getTreeComponent()).getViewport().getView()).clearSelection();
            return null;
        });
        WindowDriver.click("AutoCreateClassDiagram");
        // contains rather than equality, since packages from earlier tests are also in the project
        // model.
        assertTrue(models(UPackage.class).contains(pkg));
    }

    /** Jobs 68 and 69: a double click and the class palette button make classes; the association button joins them. */
    @Test
    void placesClassesAndDrawsAnAssociationWithTheMouse() throws Exception {
        // The new diagram becomes the current one, which canvas() and models() read.
        tree(pkg, "CreateClassDiagramFromPrj");
        // The first press-release-click has count 1 and the second count 2, as a real double click
        // delivers them.
        click(120, 120, 1);
        click(120, 120, 2);
        WindowDriver.click("SetMode%CreateClassMode");
        click(400, 120, 1);
        assertEquals(2, models(UClassifier.class).size());

        WindowDriver.click("SetMode%CreateAssociationMode");
        // The drag starts inside the first class, at 120, and ends inside the second, at 400.
        // Intermediate drag events carry a click count of 0.
        mouse(MouseEvent.MOUSE_PRESSED, 130, 130, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, 300, 130, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 410, 130, 0);
        mouse(MouseEvent.MOUSE_RELEASED, 410, 130, 1);
        List associations = models(UAssociation.class);
        assertEquals(1, associations.size());
        List classes = models(UClassifier.class);
        // Each class has one presentation here, so ends lists them in diagram order, the first
        // class drawn first. The line's source must be that first class and its target the second.
        WindowDriver.onScreen(() -> {
            List ends = new ArrayList();
            for (Object c : classes) {
                ends.addAll(((UClassifier) c).getPresentations());
            }
            IBinaryRelationPresentation line = (IBinaryRelationPresentation) ((UAssociation) associations.get(0)).getPresentations().get(0);
            assertEquals(ends, Arrays.asList(line.getSourcePresentation(), line.getTargetPresentation()));
            return null;
        });
    }

    /** Job 72: Delete of a class node's popup removes it from the model. */
    @Test
    void deletesTheTreeNodeFromTheModel() throws Exception {
        UClassifier item = twoAssociatedClasses()[1];
        tree(item, "DeleteFromModel");
        // Item must be gone from the store, leaving only Order in pkg.
        assertFalse(WindowDriver.onScreen(() -> doc().contains(item)));
        assertEquals(1, WindowDriver.onScreen(() -> owned(pkg, UClassifier.class).size()));
    }

    /** Job 82: Open Hyperlink of a class node's popup selects the model element it links to. */
    @Test
    void aModelHyperlinkJumpsToItsElement() throws Exception {
        UClassifier[] classes = twoAssociatedClasses();
        // A "model" hyperlink names its target by the target's id. The command's result is
        // returned from the lambda and ignored.
        WindowDriver.onScreen(() -> {
            Hyperlink link = new Hyperlink();
            link.setOwner(classes[0]);
            link.setType("model");
            link.setName(classes[1].getId());
            AddHyperlinkCommand add = new AddHyperlinkCommand();
            add.setHyperlink(link);
            return CommandManager.getInstance().run(add);
        });
        tree(classes[0], "OpenHyperlinkFromPrj");
        // Opening the link moves the tree's selection to Item.
        assertSame(classes[1], treeSelection());
    }

    /** As a drag of the tree's selection dropped on the canvas at (x, y). */
    private static void dropTreeSelection(int x, int y) throws Exception {
        // Uses the drop target installed on the canvas, with a copy action and a local transfer.
        // The caller must select the element in the tree first.
        DropTarget target = canvas().getDropTarget();
        WindowDriver.onScreen(() -> {
            target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(x, y), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY, true));
            return null;
        });
    }

    /** Jobs 70 and 71: a class dragged from the tree shows its hidden neighbour once ticked in the chooser of its popup. */
    @Test
    void showsTheHiddenRelationsOfADroppedClass() throws Exception {
        UClassifier[] classes = twoAssociatedClasses();
        tree(pkg, "CreateClassDiagramFromPrj");
        select(classes[0]);
        dropTreeSelection(50, 50);
        // After the drop, only Order is on the diagram; its associated class Item is not shown.
        assertEquals(Arrays.asList(classes[0]), models(UClassifier.class));
        // The popup entry opens a chooser dialog that blocks the popup call. This Swing timer
        // polls every 100 ms, ticks the first cell of the chooser's table and presses its default
        // button. It is stopped in finally so it cannot act on dialogs from later tests.
        Timer tick = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof RelationVisibilityChooserDialog && w.isShowing()) {
                    JTable table = (JTable) ((JScrollPane) ((JDialog) w).getContentPane().getComponent(0)).getViewport().getView();
                    // Row 0 is expected to be the only hidden relation, the one to Item.
                    table.setValueAt(Boolean.TRUE, 0, 0);
                    ((JDialog) w).getRootPane().getDefaultButton().doClick();
                }
            }
        });
        tick.start();
        try {
            canvas(60, 60, "AddHiddenPresentations%true");
        } finally {
            tick.stop();
        }
        // Item and the association now show alongside Order.
        assertEquals(2, models(UClassifier.class).size());
        assertEquals(1, models(UAssociation.class).size());
    }

    /** Job 76: Put Image File of the diagram's popup places the chosen picture where the diagram was clicked. */
    @Test
    void placesAPictureWhereTheDiagramWasClicked() throws Exception {
        // Writes a 20 by 10 PNG into the temporary home for the chooser to pick.
        File png = Files.createTempFile(home, "picture", ".png").toFile();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        tree(pkg, "CreateClassDiagramFromPrj");
        // Polls for a showing dialog whose first content component is a JFileChooser, then selects
        // the picture and approves it, unblocking the popup command.
        Timer choose = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                JFileChooser chooser = w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser ? (JFileChooser) ((JDialog) w).getContentPane().getComponent(0) : null;
                if (chooser != null) {
                    chooser.setSelectedFile(png);
                    chooser.approveSelection();
                }
            }
        });
        choose.start();
        try {
            canvas(300, 200, "CreateImage");
        } finally {
            choose.stop();
        }
        WindowDriver.onScreen(() -> {
            // The picture is expected as the diagram's second presentation. Its model x must equal
            // screen x 300 converted by the diagram's coordinate converter, within 1 unit.
            IUPresentation image = (IUPresentation) AppContext.viewManager.getCurrentDiagram().getPresentations().get(1);
            assertEquals(AppContext.viewManager.getCurrentDiagramView().getCoordinateConverter().toModelX(300), image.getLocation().x, 1);
            return null;
        });
    }

    /** Job 80 (the commands the property view runs): a tagged value and an alias are changed. */
    @Test
    void changesTaggedValuesAndAliases() throws Exception {
        UClassifier order = twoAssociatedClasses()[0];
        WindowDriver.onScreen(() -> {
            doc().beginTransaction();
            // The tagged value is made with SimpleTaggedValue inside its own transaction; only the
            // change afterwards goes through a command.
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
            // The value's body holds the new text "billing".
            assertEquals("billing", ((UTaggedValue) order.getTaggedValue().get(0)).getValue().getBody());

            // Text2 becomes the element's name and the alias is stored separately, as the two
            // assertions check.
            SetMultiAliasCommand alias = new SetMultiAliasCommand();
            alias.setTarget(new ModelRef(order));
            alias.setText2("Purchase");
            alias.setAlias("Bestellung");
            CommandManager.getInstance().run(alias);
            assertEquals("Purchase", order.getNameString());
            assertEquals("Bestellung", NameUtil.getAlias(order));
            return null;
        });
    }

    /** Job 81: Tool > Add Stereotype Definition adds one to the project's profile. */
    @Test
    void addsAStereotypeDefinition() throws Exception {
        // The profile's definitions are counted before and after because earlier tests share the
        // same profile.
        int before = WindowDriver.onScreen(() -> UMLProfileManager.instance().getProfile("jude.profiles").getAllStereotypeDefinitions().size());
        WindowDriver.click("AddStereotypeDefinition");
        assertEquals(before + 1, WindowDriver.onScreen(() -> UMLProfileManager.instance().getProfile("jude.profiles").getAllStereotypeDefinitions().size()));
    }

    /** Job 75: a file dropped on a class is linked to it (the drop handler; a drop from outside needs the system's drag). */
    @Test
    void attachesADroppedFileToTheClassItIsDroppedOn() throws Exception {
        // Calls the drop handler directly. The DropTarget made here only supplies a context for
        // the event. The point (60, 60) falls inside Order, which was dropped at (50, 50).
        File notes = Files.createTempFile(home, "notes", ".txt").toFile();
        UClassifier order = twoAssociatedClasses()[0];
        tree(pkg, "CreateClassDiagramFromPrj");
        select(order);
        dropTreeSelection(50, 50);
        WindowDriver.onScreen(() -> {
            IUPresentation presentation = (IUPresentation) order.getPresentations().get(0);
            DropTarget target = new DropTarget(AppContext.viewManager.getCurrentDiagramView().getCanvas(), null);
            FileDropHandler.dropFileOnPresentation(new DropTargetDropEvent(target.getDropTargetContext(), new Point(60, 60), 1, 1, true),
                    notes, (IRectPresentation) presentation, new Pnt2d(60, 60));
            Hyperlink link = (Hyperlink) HyperlinkUtil.getHyperlinks(order).get(0);
            // A file link keeps the type "file", the file's name, and its parent directory as
            // path.
            assertEquals(Arrays.asList("file", notes.getName(), notes.getParent()), Arrays.asList(link.getType(), link.getName(), link.getPath()));
            return null;
        });
    }
}
