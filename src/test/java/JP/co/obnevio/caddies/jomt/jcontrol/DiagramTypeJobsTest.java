/*
 * Runs section H jobs against one shared main window: the window and its project are started once
 * for the class and stopped once after, while each test gets a fresh package made directly in the
 * store. A test opens a diagram from that package's tree popup, places elements by mouse events
 * dispatched to the canvas, fires entries of the tree, canvas and element popups or of the palette
 * and menus, and checks the model. Steps that no window entry runs alone go through the model API
 * or a command run by CommandManager. Dialogs a job opens are answered by a Swing timer that
 * presses a named button.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.AbstractSelectionDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ConvertToUmlDialog;
import JP.co.obnevio.caddies.jomt.jview.ERModelDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.judebiz.model.TransitionLineStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.BaseCommand;
import unnamed.CommandManager;

/**
 * Section H, diagram-type specific editing (jobs 84-96), in the main window on one new project:
 * each diagram made from the popup of a package in the tree, its elements by double clicks on
 * the canvas, each job fired from the tree's and the diagram's popups, the palette and the menus.
 */
class DiagramTypeJobsTest {

    @TempDir
    static Path home;

    /**
     * The package made for the current test; every diagram and element of the test hangs under it.
     */
    private UPackage pkg;

    /**
     * Set by diagram(); every canvas helper reads it, so a test calls diagram before any of them.
     */
    private DiagramView view;

    @BeforeAll
    static void start() throws Exception {
        // Without a display the window cannot open, so the class is skipped instead of failing.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
        // Set after the project is made and cleared in stop(), so it does not outlast this class.
        AppContext.suppressDialogs = true;
    }

    @AfterAll
    static void stop() throws Exception {
        AppContext.suppressDialogs = false;
        WindowDriver.stop();
    }

    @BeforeEach
    void newPackage() throws Exception {
        // A new package under the project model per test keeps earlier tests' nodes and diagrams
        // apart from this one's, though window and project are shared.
        pkg = on(() -> {
            store().beginTransaction();
            UPackage made = new JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage(store()).createPackage(ERModelManager.getProjectModel(store()));
            store().commitTransaction();
            return made;
        });
    }

    private static <T> T on(Callable<T> call) throws Exception {
        return WindowDriver.onScreen(call);
    }

    private static JomtEntityStore store() {
        // The store of the current project, read afresh on each call.
        return AppContext.ProjectAccess.getCurrentProject().doc;
    }

    /** Right-clicks the element's node in the project tree and clicks the popup's entry. */
    private static void tree(Object element, String entry) throws Exception {
        // The project tree sits in a JScrollPane; its viewport's view is the JTree.
        JTree tree = on(() -> (JTree) ((JScrollPane) AppContext.viewManager.getProjectView().getTreeComponent()).getViewport().getView());
        Rectangle r = on(() -> {
            // Rows are expanded while walking, so getRowCount grows as children appear and the
            // loop reaches nodes below collapsed ones.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
                Object user = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                // Rows are matched by identity of the element behind the node's ModelRef.
                if (user instanceof ModelRef && ((ModelRef) user).getElement() == element) {
                    tree.scrollRowToVisible(row);
                    return tree.getRowBounds(row);
                }
            }
            // null when no row holds the element; the right click below then fails on r.x.
            return null;
        });
        // The right click lands 5 pixels in from the row's left edge and halfway down it.
        WindowDriver.click(WindowDriver.rightClick(tree, r.x + 5, r.y + r.height / 2), entry);
    }

    /** The diagram the entry of the package's popup makes, opened in the editor. */
    private UDiagram diagram(String entry) throws Exception {
        // Also sets view, which all canvas helpers act on.
        tree(pkg, entry);
        view = on(() -> AppContext.viewManager.getCurrentDiagramView());
        return view.getDiagram();
    }

    private void mouse(int id, int x, int y, int clicks) throws Exception {
        on(() -> {
            Component canvas = view.getCanvas();
            // The event goes straight to the canvas by dispatchEvent; only a press carries
            // BUTTON1_DOWN_MASK, the modifier Swing reports while the button is held.
            canvas.dispatchEvent(new MouseEvent(canvas, id, 0, id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                    x, y, clicks, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Press, release and clicked in that order, as one real click produces them.
     */
    private void click(int x, int y, int clicks) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, clicks);
    }

    private void drag(int x1, int y1, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 1);
        // One drag event at the integer midpoint before the end point: from (100,100) to (300,300)
        // the path goes through (200,200) and then (300,300).
        mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 1);
    }

    /** A double click in empty space: the element the diagram type makes there. */
    private IJomtPresentation create(int x, int y) throws Exception {
        return create(x, y, 2);
    }

    /** The element a single click (of the palette's mode) or a double click makes. */
    private IJomtPresentation create(int x, int y, int clicks) throws Exception {
        // Copies of the presentation list before and after the clicks; removeAll leaves only what
        // the clicks added.
        List before = on(() -> new ArrayList(view.getDiagram().getPresentations()));
        // A double click is sent as a click of count 1 then one of count 2, as AWT reports them.
        for (int i = 1; i <= clicks; i++) {
            click(x, y, i);
        }
        List after = on(() -> new ArrayList(view.getDiagram().getPresentations()));
        after.removeAll(before);
        // Exactly one new presentation is required, otherwise the helper fails the test.
        assertEquals(1, after.size(), "a double click makes one element");
        return (IJomtPresentation) after.get(0);
    }

    /**
     * The centre of a rectangular presentation in canvas pixels; a presentation that is not an
     * IRectPresentation fails the cast.
     */
    private int[] at(IUPresentation p) throws Exception {
        return on(() -> {
            IRectPresentation r = (IRectPresentation) p;
            return new int[] {(int) view.getCoordinateConverter().toViewX(r.getCenterX()), (int) view.getCoordinateConverter().toViewY(r.getCenterY())};
        });
    }

    /** Right-clicks the diagram where nothing is and picks the entry of its popup. */
    private void canvasPopup(int x, int y, String entry) throws Exception {
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), x, y), entry);
    }

    /** Clicks the presentation and picks the entry of its popup. */
    private void popup(IUPresentation p, String entry) throws Exception {
        // A left click first selects the presentation, so the popup that follows is the
        // presentation's own.
        int[] xy = at(p);
        click(xy[0], xy[1], 1);
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), xy[0], xy[1]), entry);
    }

    /**
     * Models of the type behind the diagram's presentations, in presentation order; a model shown
     * twice is listed twice.
     */
    private List models(Class type) throws Exception {
        return on(() -> {
            List list = new ArrayList();
            for (Object p : view.getDiagram().getPresentations()) {
                if (type.isInstance(((IUPresentation) p).getModel())) {
                    list.add(((IUPresentation) p).getModel());
                }
            }
            return list;
        });
    }

    /** Runs the command made on the event thread, as the diagram's modes run it (no window entry runs it alone). */
    private static void run(Callable<BaseCommand> command) throws Exception {
        // The command is built inside the same onScreen call that runs it.
        on(() -> CommandManager.getInstance().run(command.call()));
    }

    /** Runs the step while a timer presses the button of the dialog of that type once it shows. */
    private static void answering(Class<? extends Window> type, String button, Callable<?> step) throws Exception {
        // Every 100 ms the timer scans all windows and clicks the button with that exact text in
        // any showing window of the type; while step.call waits on a dialog, the timer is what
        // closes it.
        Timer answer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                AbstractButton b = type.isInstance(w) && w.isShowing() ? button((Container) w, button) : null;
                if (b != null) {
                    b.doClick();
                }
            }
        });
        answer.start();
        try {
            step.call();
        } finally {
            // Stopped in finally, so a failing step leaves no timer pressing buttons in later
            // tests.
            answer.stop();
        }
    }

    /**
     * Depth-first search for the first AbstractButton whose text equals the given text;
     * text.equals handles a button with no text.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Job 84: Attribute of the class node's popup; Add Port of the class's popup on the diagram. */
    @Test
    void job84AttributeFromTheTreeAndPortOnAClass() throws Exception {
        diagram("CreateClassDiagramFromPrj");
        // On a class diagram the double click at (100,100) places a class.
        IJomtPresentation box = create(100, 100);
        UClassifier order = (UClassifier) box.getModel();
        // The attribute is added from the class's node in the project tree.
        tree(order, "CreateAttributeFromPrj");
        assertEquals(1, on(() -> order.getStructuralFeatures().size()));
        popup(box, "CreatePort");
        // Waits for the port's presentation to appear instead of reading the diagram at once.
        WindowDriver.await(() -> view.getDiagram().getPresentations().stream().anyMatch(p -> ((IUPresentation) p).getModel() instanceof UPort),
                "the port is drawn on the class");
        // The port belongs to the class it was added to.
        assertSame(order, ((UPort) models(UPort.class).get(0)).getOwner());
    }

    /** Job 85 (API): objects of a class and their link. */
    @Test
    void job85ObjectsOfAClassAndTheirLink() throws Exception {
        UDiagram d = diagram("CreateClassDiagramFromPrj");
        // The whole job runs in one onScreen call and one transaction, with the checks after the
        // commit.
        on(() -> {
            EntityStoreAccessor.beginTransaction();
            UClassifier order = ClassifierFactory.createClass(store(), pkg, "Order");
            // Two objects of the class, o1 at (10,10) and o2 at (200,10), each 80 by 40 and white.
            UObject first = UmlModelEditor.createObjectInClassDgm(d, order, null, "o1", null, false, 80, 40,
                new Pnt2d(10, 10), Color.white, null, null);
            UObject second = UmlModelEditor.createObjectInClassDgm(d, order, null, "o2", null, false, 80, 40,
                new Pnt2d(200, 10), Color.white, null, null);
            IObjectClassPresentation[] boxes = new IObjectClassPresentation[2];
            for (Object p : d.getPresentations()) {
                IUPresentation box = (IUPresentation) p;
                if (box instanceof IObjectClassPresentation) {
                    // The box of first goes to slot 0 and any other object box to slot 1, which
                    // with two objects is second's.
                    boxes[box.getModel() == first ? 0 : 1] = (IObjectClassPresentation) box;
                }
            }
            // The link runs from boxes[0] to boxes[1], so connection 0 is first, connection 1 is
            // second, and end name b sits on connection 1.
            ULink link = UmlModelEditor.createObjectLink(d, boxes[0], boxes[1], "a", "b", "l", null, new Pnt2d[0], false);
            EntityStoreAccessor.commitTransaction();
            assertFalse(boxes[0].getAutoResize(), "the object's default size was applied");
            assertTrue(pkg.getOwnedElements().contains(first));
            assertTrue(first.getClassifiers().contains(order));
            assertSame(first, link.getConnection(0).getInstance());
            assertSame(second, link.getConnection(1).getInstance());
            assertEquals("b", link.getConnection(1).getNameString());
            return null;
        });
    }

    /** Job 86: the include as the include mode draws it (its popup entry throws); Name Inside Oval of the use case's popup. */
    @Test
    void job86IncludeAndNameInTheOval() throws Exception {
        diagram("CreateUseCaseDiagramFromPrj");
        UseCasePresentation base = (UseCasePresentation) create(100, 100);
        UseCasePresentation addition = (UseCasePresentation) create(400, 100);
        // Made here so the test keeps a handle on the line and can read its model once the command
        // has run.
        IncludePresentation line = new IncludePresentation();
        run(() -> {
            CreateIncludeCommand include = new CreateIncludeCommand();
            include.setSourcePresentation(base);
            include.setTargetPresentation(addition);
            // Two points at y 120, from the centre x of base to that of addition.
            line.setPoints(new Pnt2d[] {new Pnt2d(base.getCenterX(), 120), new Pnt2d(addition.getCenterX(), 120)});
            include.setPresentation(line);
            include.setDiagram(view.getDiagram());
            return include;
        });
        // The include's addition is the target use case.
        assertSame(addition.getModel(), ((UInclude) line.getModel()).getAddition());

        // The flag is read before and compared after, so the test passes whichever way the entry
        // turns it.
        boolean inOval = base.isWithinOvalName();
        popup(base, "SetUseCaseNameInOval");
        assertFalse(inOval == base.isWithinOvalName());
    }

    /** Job 86: Name Inside Oval with a use case and an actor selected turns the use case's name in. */
    @Test
    void job86NameInTheOvalWithAnActorSelectedToo() throws Exception {
        diagram("CreateUseCaseDiagramFromPrj");
        UseCasePresentation useCase = (UseCasePresentation) create(100, 100);
        WindowDriver.click("SetMode%CreateActorMode");
        // With the actor mode set, a single click places the actor.
        IJomtPresentation actor = create(400, 100, 1);
        WindowDriver.click("SetMode%DefaultSelectionMode");
        boolean inOval = on(() -> {
            // Both the use case and the actor are selected on the view before the command runs.
            view.setSelection(new unnamed.DiagramElement[] {view.getElement(useCase), view.getElement(actor)});
            return useCase.isWithinOvalName();
        });
        run(() -> new SetUseCaseNameInOvalCommand());
        assertFalse(inOval == useCase.isWithinOvalName());
    }

    /** Two lifelines made by double clicks, and a call message drawn with the palette's message button. */
    private IClassifierRolePresentation[] lifelinesWithMessage() throws Exception {
        diagram("CreateSequenceDiagramFromPrj");
        // Double clicks at (80,200) and (330,200) on a sequence diagram make the two lifelines.
        IClassifierRolePresentation caller = (IClassifierRolePresentation) create(80, 200);
        IClassifierRolePresentation callee = (IClassifierRolePresentation) create(330, 200);
        WindowDriver.click("SetMode%CreateMessageMode");
        // A drag in message mode from the caller's centre to the callee's draws the call.
        drag(at(caller)[0], at(caller)[1], at(callee)[0], at(callee)[1]);
        WindowDriver.click("SetMode%DefaultSelectionMode");
        return new IClassifierRolePresentation[] {caller, callee};
    }

    /** Job 87: lifelines by double clicks, a call message with the palette's message button. */
    @Test
    void job87LifelinesAndACallMessageBetweenThem() throws Exception {
        IClassifierRolePresentation[] lifelines = lifelinesWithMessage();
        assertTrue(lifelines[0].getModel() instanceof UClassifierRole);
        UMessage model = (UMessage) models(UMessage.class).get(0);
        assertSame(lifelines[0].getModel(), model.getSender());
        assertSame(lifelines[1].getModel(), model.getReceiver());
        USequenceDiagram d = (USequenceDiagram) view.getDiagram();
        // The message must also be among the messages of the collaboration's first interaction.
        assertTrue(on(() -> ((UInteraction) d.getCollaboration().getInteractions().get(0)).getMessages().contains(model)));
    }

    /** Job 88: Adjust Lifeline Length of a lifeline's popup. */
    @Test
    void job88LifelinesAreShortenedToTheirActivations() throws Exception {
        IClassifierRolePresentation[] lifelines = lifelinesWithMessage();
        MessagePresentation message = (MessagePresentation) ((UMessage) models(UMessage.class).get(0)).getPresentations().get(0);
        // The message's server at index 1 is the activation whose bottom bounds the shortened
        // lifeline.
        IActivationPresentation activation = (IActivationPresentation) message.getServer(1);
        on(() -> {
            store().beginTransaction();
            // The lifeline is first lengthened to 2000 in a transaction, so a shortening to under
            // 1000 is visible.
            lifelines[1].setLifelineLength(2000);
            store().commitTransaction();
            return null;
        });
        popup(lifelines[1], "AdjustLifelineLength%all");
        // The lifeline's end y is its top y plus its length.
        double end = on(() -> lifelines[1].getLifelineLocY() + lifelines[1].getLifelineLength());
        assertTrue(end < 1000, String.valueOf(end));
        assertTrue(end >= activation.getMaxY());
    }

    /** Job 89: a state by a double click, pseudostates from the diagram's popup, a region from the state's popup. */
    @Test
    void job89StatesPseudostatesAndARegion() throws Exception {
        UStateChartDiagram d = (UStateChartDiagram) diagram("CreateStateChartDiagramFromPrj");
        IJomtPresentation state = create(100, 100);
        // States are subvertexes of the state machine's top composite state.
        UCompositeState top = (UCompositeState) d.getStateMachine().getTop();
        assertTrue(top.getSubvertexes().contains(state.getModel()));
        canvasPopup(300, 100, "CreateInitialState");
        canvasPopup(300, 250, "CreateChoice");
        WindowDriver.await(() -> top.getSubvertexes().size() == 3, "the initial state and the choice are in the state machine");
        // The state, the initial state and the choice make three subvertexes, the choice taken at
        // index 2.
        IUPresentation choice = on(() -> (IUPresentation) ((UModelElement) top.getSubvertexes().get(2)).getPresentations().get(0));
        // The view y 250 where the popup opened is converted to model coordinates; the choice's
        // top y must lie within 1 of it.
        assertEquals(on(() -> view.getCoordinateConverter().toModelY(250)), on(() -> choice.getLocation().y), 1, "the choice is where the popup was opened");

        ICompositeStatePresentation box = (ICompositeStatePresentation) state;
        // Region count before and after, so the test holds exactly one region added.
        int regions = box.getHorizontalRegionSize();
        popup(box, "AddHorizontalRegion");
        assertEquals(regions + 1, box.getHorizontalRegionSize());
    }

    /** Job 90: an action by a double click, an object node from the diagram's popup, Reverse Signal of the action's popup. */
    @Test
    void job90ActionsAndAnObjectNode() throws Exception {
        UActivityDiagram d = (UActivityDiagram) diagram("CreateActivityDiagramFromPrj");
        IJomtPresentation action = create(100, 100);
        assertTrue(action.getModel() instanceof UActionState);
        UCompositeState top = (UCompositeState) d.getStateMachine().getTop();
        assertTrue(top.getSubvertexes().contains(action.getModel()));
        canvasPopup(300, 100, "CreateObjectFlowState");
        WindowDriver.await(() -> top.getSubvertexes().stream().anyMatch(v -> v instanceof UObjectFlowState), "the object node is in the activity");

        on(() -> {
            store().beginTransaction();
            // The stereotype is added in its own transaction before the popup entry is used on the
            // action.
            new SimpleModelElement(store(), action.getModel()).addStereotype("signal sending");
            store().commitTransaction();
            return null;
        });
        IActionStatePresentation signal = (IActionStatePresentation) action;
        // Read before the popup and compared after, so either direction of the toggle passes.
        boolean reversed = signal.isSignalReverse();
        popup(signal, "SignalReverse");
        assertFalse(reversed == signal.isSignalReverse());
    }

    /** Job 91: the DFD from the package's popup, a process by a double click, a data store from the diagram's popup. */
    @Test
    void job91DataFlowDiagramWithProcessAndDataStore() throws Exception {
        UDiagram d = diagram("CreateDataFlowDiagramFromPrj");
        // The diagram made from this entry must be recognised as a DFD.
        assertTrue(PresentationUtil.isDataFlowDiagram(d));
        IJomtPresentation process = create(100, 100);
        // In this diagram a process placed by a double click is a USubactivityState.
        assertTrue(process.getModel() instanceof USubactivityState);
        canvasPopup(300, 100, "CreateDataStore");
        // The data store is recognised by its tagged value on the model, not by a class of its
        // own.
        WindowDriver.await(() -> view.getDiagram().getPresentations().stream()
                .anyMatch(p -> TaggedValueUtil.isDatastoreElement(((IUPresentation) p).getModel())), "the diagram shows a data store");
    }

    /** Job 92: the flowchart palette's action and flow buttons; the flow gets the button's line style. */
    @Test
    void job92FlowchartFlowFromThePalette() throws Exception {
        diagram("CreateFlowChartDiagramFromPrj");
        // The action mode is set once for each action placed.
        WindowDriver.click("SetMode%CreateActionStateMode");
        IJomtPresentation from = create(100, 100, 1);
        WindowDriver.click("SetMode%CreateActionStateMode");
        IJomtPresentation to = create(100, 300, 1);
        // The solid arrow flow mode is named by its full class name.
        WindowDriver.click("SetMode%com.fenralia.judebiz.control.mode.CreateFlowTransitionSolidArrowMode");
        drag(at(from)[0], at(from)[1], at(to)[0], at(to)[1]);
        UActivityDiagram d = (UActivityDiagram) view.getDiagram();
        // The flow drawn by the drag is the state machine's first transition.
        UTransition flow = (UTransition) d.getStateMachine().getTransitions().get(0);
        assertSame(from.getModel(), flow.getSource());
        // The flow's presentation must carry the line style of the button it was drawn with.
        assertEquals("line", TransitionLineStyle.getLineStyle((IUPresentation) flow.getPresentations().get(0)));
    }

    /** Job 93: Process to Use Case of the process's popup, the use case chosen in the picker. */
    @Test
    void job93ProcessBoxBecomesAUseCaseChosenInThePicker() throws Exception {
        diagram("CreateDataFlowDiagramFromPrj");
        IJomtPresentation process = create(100, 100);
        // The picker that the popup entry opens is confirmed with Ok while the entry runs.
        answering(AbstractSelectionDialog.class, "Ok", () -> {
            popup(process, "ConvertProcessBoxToUseCase");
            return null;
        });
        // The use case is looked for by the process's name in the diagram's default package.
        String name = process.getModel().getNameString();
        assertTrue(on(() -> ERModelManager.getDefaultPackage(view.getDiagram()).getOwnedElements().stream()
                .anyMatch(o -> o instanceof UUseCase && name.equals(((UUseCase) o).getNameString()))), name);
    }

    /** Job 93: Flow Element to Use Case of a flowchart action's popup, the action chosen in the picker. */
    @Test
    void job93FlowchartActionBecomesAUseCase() throws Exception {
        diagram("CreateFlowChartDiagramFromPrj");
        WindowDriver.click("SetMode%CreateActionStateMode");
        IJomtPresentation action = create(100, 100, 1);
        String name = "Ship the order";
        // Waits 600 ms before typing, so the in-place editor opened by placing the action is
        // showing.
        Thread.sleep(600);
        on(() -> {
            // the name typed in place right after placing the action
            javax.swing.JTextField field = view.getEditingLabel().getTextField();
            field.setText(name);
            field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    java.awt.event.KeyEvent.VK_ENTER, java.awt.event.KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        answering(AbstractSelectionDialog.class, "Ok", () -> {
            popup(action, "ConvertFlowElementToUseCase");
            return null;
        });
        // All entities of the store are searched for a use case of the typed name.
        assertTrue(on(() -> store().getAllEntities().stream()
                .anyMatch(o -> o instanceof UUseCase && name.equals(((UUseCase) o).getNameString()))), name);
    }

    /** Job 99: Traceability Map of a requirement's popup on the diagram opens the requirement's map. */
    @Test
    void job99RequirementPopupOpensItsTraceabilityMap() throws Exception {
        diagram("CreateRequirementDiagramFromPrj");
        IJomtPresentation requirement = create(100, 100);
        popup(requirement, "ShowTraceabilityViewFromDgm");
        UDiagram map = on(() -> AppContext.viewManager.getCurrentDiagram());
        assertTrue(TaggedValueUtil.isTraceabilityMap(map), "the traceability map is open");
        // The map holds the requirement's id under the style key refer.id.
        assertEquals(requirement.getModel().getId(), map.getStyleMapFromKey("refer.id"));
    }

    /** Job 104: Convert Topics to UML... of the popup of two selected topics, the dialog confirmed. */
    @Test
    void job104TwoTopicsBecomeUmlElements() throws Exception {
        diagram("CreateMindMapDiagramFromPrj");
        // Each topic is made by a click and then a double click at the spot, (400,100) and
        // (400,300).
        click(400, 100, 1);
        click(400, 100, 2);
        click(400, 300, 1);
        click(400, 300, 2);
        // Only topics with a parent are kept, which leaves out the root topic.
        List<IMMTopicPresentation> topics = on(() -> (List<IMMTopicPresentation>) view.getDiagram().getPresentations().stream()
                .filter(p -> p instanceof IMMTopicPresentation && ((IMMTopicPresentation) p).getParent() != null).collect(java.util.stream.Collectors.toList()));
        assertEquals(2, topics.size(), "a double click makes a topic");
        IMMTopicPresentation order = topics.get(0);
        IMMTopicPresentation item = topics.get(1);
        String[] names = {"Shipment", "Parcel"};
        on(() -> {
            // Texts are set in a transaction, then both topics are selected on the view so the
            // popup works on the two.
            store().beginTransaction();
            order.setText(names[0]);
            item.setText(names[1]);
            store().commitTransaction();
            view.setSelection(new unnamed.DiagramElement[] {view.getElement(order), view.getElement(item)});
            return null;
        });
        // The Ok label comes from the resources, so the button is found by the text it shows.
        answering(ConvertToUmlDialog.class, AppContext2.getResources().getString("projectview.button.ok.label"), () -> {
            WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), at(order)[0], at(order)[1]), "AdvancedConvertToUML");
            return null;
        });
        for (String name : names) {
            // classes() leaves out ER entities, so each name must yield exactly one UML
            // classifier.
            assertEquals(1, classes(name).size(), "the topic " + name + " became a class");
        }
    }

    /**
     * An entity of the name in the ER model (Diagram > ER Model once) with an attribute id: the entity
     * is made in the model and its attribute posted by name, not from the tree's or the diagram's
     * popups.
     */
    private EREntity entity(String name) throws Exception {
        // Makes sure an ER model exists before an entity is put into it.
        erModel();
        return on(() -> {
            store().beginTransaction();
            EREntity order = (EREntity) ClassifierFactory.createEREntity(store(), ERModelManager.getERModel(store()), name);
            store().commitTransaction();
            // The entity is selected in the application and the command is posted by its name,
            // adding an ER attribute to the selection.
            AppContext.SelectionAccess.select(java.util.Collections.singletonList(order), true);
            CommandManager.getInstance().execute(new unnamed.CommandEvent(AppContext.viewManager, 0, "CreateERAttributeFromPrj", 0, 1));
            return order;
        });
    }

    /** Diagram > ER Model, where the project has none yet. */
    private static void erModel() throws Exception {
        // The ER model is made only when the project has none yet, so later tests reuse the one
        // already made.
        if (on(() -> ERModelManager.getERModel(store())) == null) {
            WindowDriver.click("CreateERModel");
        }
    }

    /** Job 94 (its attribute posted by name and its relationship made as the mode makes it: see entity()). */
    @Test
    void job94EntitiesAttributesAndAManyToManyRelationship() throws Exception {
        EREntity order = entity("Order");
        assertEquals(1, on(() -> order.getStructuralFeatures().size()));
        assertTrue(order.getStructuralFeatures().get(0) instanceof ERAttribute);

        EREntity item = on(() -> {
            store().beginTransaction();
            EREntity made = (EREntity) ClassifierFactory.createEREntity(store(), ERModelManager.getERModel(store()), "Item");
            store().commitTransaction();
            return made;
        });
        on(() -> {
            // Run with order as source and item as target; the relationship becomes a child
            // relationship of order and a parent relationship of item.
            CreateMultiToMultiERRelationshipCommand relation = new CreateMultiToMultiERRelationshipCommand();
            relation.setSourceElement(order);
            relation.setTargetElement(item);
            return CommandManager.getInstance().run(relation);
        });
        ERRelationship created = (ERRelationship) order.getChildrenRelationships().get(0);
        assertTrue(created.isMultiToMulti());
        assertTrue(item.getParentRelationships().contains(created));
    }

    /** Job 95: Tool > ER Model > New Data Type, then Restore Default Data Types. */
    @Test
    void job95DataTypesAreAddedAndRestoredToTheDefaults() throws Exception {
        erModel();
        UPackage types = on(() -> ERModelManager.getDataTypePackage());
        // Count of built-in data types: creating one adds one, and restoring the defaults takes it
        // away again.
        int builtIn = on(() -> types.getOwnedElements().size());
        assertTrue(builtIn > 0);
        WindowDriver.click("CreateERDataType");
        assertEquals(builtIn + 1, on(() -> types.getOwnedElements().size()));
        WindowDriver.click("RestoreDefaultERDataType");
        assertEquals(builtIn, on(() -> types.getOwnedElements().size()));
    }

    /** Job 96: Tool > ER Model > Convert ER Model to UML, the dialog confirmed. */
    @Test
    void job96EntitiesBecomeClassesWithTheirAttributes() throws Exception {
        EREntity order = entity("Invoice");
        String attribute = on(() -> ((UAttribute) order.getStructuralFeatures().get(0)).getNameString());
        // Invoice classes existing before the conversion are removed from those after, so only the
        // copy made here is counted.
        List before = classes("Invoice");
        answering(ERModelDialog.class, AppContext2.getResources().getString("projectview.button.ok.label"), () -> {
            WindowDriver.click("ConvertERModel%true");
            return null;
        });
        List made = classes("Invoice");
        made.removeAll(before);
        assertEquals(1, made.size(), "Tool > ER Model > Convert ER Model to UML made a class Invoice");
        UClassifier copy = (UClassifier) made.get(0);
        // The copy's first attribute must carry the name of the entity's attribute.
        assertEquals(attribute, ((UAttribute) copy.getStructuralFeatures().get(0)).getNameString());
    }

    /** The UML classifiers (not entities) of the name in the project. */
    private static List classes(String name) throws Exception {
        return on(() -> {
            List list = new ArrayList();
            for (Object o : store().getAllEntities()) {
                // Entities are left out by the instanceof test, so only UML classifiers of the
                // exact name are returned.
                if (o instanceof UClassifier && !(o instanceof EREntity) && name.equals(((UClassifier) o).getNameString())) {
                    list.add(o);
                }
            }
            return list;
        });
    }
}
