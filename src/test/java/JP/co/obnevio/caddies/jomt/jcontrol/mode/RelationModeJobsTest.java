/*
 * Drives the running editor window with synthetic mouse and key events to check that drawing a
 * relation links the right model elements: data flows, ER relationships, note anchors, package
 * containment, object links, includes and actor associations. Each test opens a new diagram with
 * diagram(), which sets the shared view field that every later helper reads. It then places boxes
 * with place() or builds them in a store transaction, picks a mode and calls drag() between box
 * centres found by at(). Lookups of diagram contents go through on(). One window and one project
 * serve every test in the class, so their diagrams pile up in the same project.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Tool;

/**
 * The relations drawn with the palette's buttons and the buttons that figures put on a selected
 * element (SetMode%...): data flows, ER relationships, note anchors and containments.
 */
class RelationModeJobsTest {

    @TempDir
    static Path home;

    /**
     * The view of the diagram opened last by diagram(). Every mouse helper sends its events to
     * this view's canvas and converts coordinates with it, so diagram() must run before place, at,
     * click or drag.
     */
    private DiagramView view;

    @BeforeAll
    static void start() throws Exception {
        // Aborts every test of the class on a machine without a display rather than failing them,
        // because WindowDriver.start opens the main window.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
        // Makes the project that store() returns and in which every test's diagram is created.
        WindowDriver.click("CreateNewPrjSeq");
        // Stays set for the whole class; stop() sets it back to false.
        AppContext.suppressDialogs = true;
    }

    @AfterAll
    static void stop() throws Exception {
        AppContext.suppressDialogs = false;
        // Marks the project unmodified before the window stops, so the edits the tests made are
        // not counted as unsaved changes when the window closes.
        WindowDriver.onScreen(() -> { store().setModified(false); return null; });
        WindowDriver.stop();
    }

    /**
     * (The data store's button, SetMode%CreateDataFlowMode too, is out of reach: the store the popup
     * makes is 8 wide and selecting it selects nothing.)
     */
    @Test
    void dataFlowFromThePalette() throws Exception {
        // The cast holds because this menu entry makes an activity diagram. The drawn flow is
        // later read from that diagram's state machine.
        UActivityDiagram d = (UActivityDiagram) diagram("CreateDataFlowDiagramFromPrj");
        // Two process boxes 300 pixels apart, each placed by one click after the process box mode
        // is chosen.
        IRectPresentation order = place("SetMode%CreateDfdProcessBoxMode", 100, 100, 1);
        IRectPresentation ship = place("SetMode%CreateDfdProcessBoxMode", 400, 100, 1);
        WindowDriver.click("SetMode%CreateDataFlowMode");
        // A press on order's centre and a release on ship's centre should make one transition from
        // order to ship.
        drag(at(order), at(ship));
        // get(0) relies on the new diagram's state machine having had no transition before this
        // drag.
        UTransition flow = (UTransition) on(() -> d.getStateMachine().getTransitions().get(0));
        assertSame(order.getModel(), flow.getSource());
        assertSame(ship.getModel(), flow.getTarget());
    }

    @Test
    void identifyingAndManyToManyRelationshipsFromThePaletteAndTheEntityButton() throws Exception {
        diagram("CreateERDiagramFromPrj");
        // A null button makes place() use a double click on the empty ER canvas to put down an
        // entity.
        IRectPresentation order = place(null, 100, 100, 2);
        IRectPresentation item = place(null, 400, 100, 2);
        WindowDriver.click("SetMode%CreateIdentifyingERRelationshipMode");
        drag(at(order), at(item));
        // relation(0) is the first line in presentation order, so indices 0 to 3 follow the order
        // in which the four relationships are drawn below.
        ERRelationship identifying = (ERRelationship) relation(0).getModel();
        assertTrue(identifying.isIdentifying());
        assertSame(order.getModel(), identifying.getParent());
        assertSame(item.getModel(), identifying.getChild());

        WindowDriver.click("SetMode%CreateMultiToMultiERRelationshipMode");
        // Drawn from item back to order; only its many-to-many kind is checked.
        drag(at(item), at(order));
        assertTrue(((ERRelationship) relation(1).getModel()).isMultiToMulti());

        // Back to selection mode, so the click selects the entity and its figure shows its
        // buttons.
        WindowDriver.click("SetMode%DefaultSelectionMode");
        click(at(order), 1);
        // The canvas point at the middle of the entity's button for identifying relationships,
        // looked up while the entity is selected.
        Point button = button(order, "SetMode%CreateIdentifyingERRelationshipMode");
        drag(button, at(item));
        // Three lines: the two drawn from the palette plus the one dragged from the button.
        assertEquals(3, relations().size(), "the entity's button drew a relationship");
        // Selects the entity again so its buttons are shown before the right click lands on the
        // button.
        click(at(order), 1);
        // The right click at the button opens its list. Choosing the many-to-many entry changes
        // what the same button draws on the next drag.
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), button.x, button.y), "CreateMultiToMultiERRelationship");
        drag(button, at(item));
        assertTrue(((ERRelationship) relation(3).getModel()).isMultiToMulti(), "the button draws the relationship chosen from its list");
    }

    @Test
    void noteAnchorsFromThePaletteAndTheNoteButton() throws Exception {
        diagram("CreateClassDiagramFromPrj");
        IRectPresentation order = place("SetMode%CreateClassMode", 100, 200, 1);
        IRectPresentation invoice = place("SetMode%CreateClassMode", 400, 200, 1);
        // The note is made through the model editor in one store transaction, 100 by 40 at (250,
        // 20), rather than from the palette.
        UComment comment = on(() -> {
            store().beginTransaction();
            UComment made = UmlModelEditor.createComment(view.getDiagram(), "check", 100, 40, new Pnt2d(250, 20), Color.white, null, null);
            store().commitTransaction();
            return made;
        });
        // The comment's first presentation is the note box that at() and button() work with.
        IRectPresentation note = (IRectPresentation) comment.getPresentations().get(0);
        WindowDriver.click("SetMode%CreateNoteAnchorMode");
        // Dragged from the note to the class; the anchor should add the class to the comment's
        // annotated elements.
        drag(at(note), at(order));
        assertTrue(relation(0) instanceof INoteAnchorPresentation);
        assertTrue(comment.getAnnotatedElement().contains(order.getModel()));

        WindowDriver.click("SetMode%DefaultSelectionMode");
        // Selecting the note makes its figure show the anchor button. A drag from that button to
        // invoice should add a second annotated element.
        click(at(note), 1);
        drag(button(note, "SetMode%CreateNoteAnchorMode"), at(invoice));
        assertTrue(comment.getAnnotatedElement().contains(invoice.getModel()), "the note's button drew an anchor");
    }

    /**
     * (A click does not select a package: PackageFigure.isSelectable is true only while something
     * stands in it; so the test selects it through DiagramView.selectPresentation.)
     */
    @Test
    void containmentFromThePackageButton() throws Exception {
        diagram("CreateClassDiagramFromPrj");
        // Creates the package under the project model and names it through a second SimplePackage
        // bound to it. It gets a 120 by 80 box at (60, 60), all in one transaction.
        IRectPresentation box = on(() -> {
            store().beginTransaction();
            UPackage sales = new SimplePackage(store()).createPackage(ERModelManager.getProjectModel(store()));
            new SimplePackage(store(), sales).setName("sales");
            IRectPresentation made = UmlModelEditor.createPackagePresentation(view.getDiagram(), sales, 120, 80, new Pnt2d(60, 60), Color.white, null, null);
            store().commitTransaction();
            return made;
        });
        IRectPresentation order = place("SetMode%CreateClassMode", 400, 200, 1);
        WindowDriver.click("SetMode%DefaultSelectionMode");
        on(() -> { view.selectPresentation(box); return null; });
        // A drag from the package's containment button to the class should move the class into the
        // package's namespace and draw one line.
        drag(button(box, "SetMode%CreateContainmentMode"), at(order));
        assertSame(box.getModel(), order.getModel().getNamespace(), "the class went into the package");
        assertEquals(1, relations().size(), "the containment is drawn");
    }

    /** Job 85: the palette's Link joins two objects of a class. */
    @Test
    void linkBetweenTwoObjectsFromThePalette() throws Exception {
        diagram("CreateClassDiagramFromPrj");
        IRectPresentation order = place("SetMode%CreateClassMode", 100, 100, 1);
        // Two objects of the order class, each 80 by 40: o0 at (100, 300) and o1 at (400, 300),
        // since x is 100 + 300 * i.
        UObject[] objects = on(() -> {
            store().beginTransaction();
            UObject[] made = new UObject[2];
            for (int i = 0; i < 2; i++) {
                made[i] = UmlModelEditor.createObjectInClassDgm(view.getDiagram(), (UClassifier) order.getModel(), null, "o" + i, null,
                        false, 80, 40, new Pnt2d(100 + 300 * i, 300), Color.white, null, null);
            }
            store().commitTransaction();
            return made;
        });
        WindowDriver.click("SetMode%CreateLinkMode");
        // Dragged from o0's box to o1's, so connection 0 of the link is the object where the drag
        // starts and connection 1 the one where it ends.
        drag(at((IUPresentation) objects[0].getPresentations().get(0)), at((IUPresentation) objects[1].getPresentations().get(0)));
        ULink link = (ULink) relation(0).getModel();
        assertSame(objects[0], link.getConnection(0).getInstance());
        assertSame(objects[1], link.getConnection(1).getInstance());
    }

    /** Job 86: the use-case palette's Actor and Include, and an association of the actor with a use case. */
    @Test
    void actorAndIncludeFromTheUseCasePalette() throws Exception {
        diagram("CreateUseCaseDiagramFromPrj");
        IRectPresentation order = place("SetMode%CreateUseCaseMode", 100, 100, 1);
        IRectPresentation pay = place("SetMode%CreateUseCaseMode", 400, 100, 1);
        // The actor sits 200 pixels below order, so the later association drag from the actor ends
        // on order.
        IRectPresentation clerk = place("SetMode%CreateActorMode", 100, 300, 1);
        assertTrue(DependencyUtil.isActor(clerk.getModel()), "the palette's Actor placed an actor");
        WindowDriver.click("SetMode%CreateIncludeMode");
        // The include's base is the use case where the drag starts, and its addition is the one
        // where it ends.
        drag(at(order), at(pay));
        UInclude include = (UInclude) relation(0).getModel();
        assertSame(order.getModel(), include.getBase());
        assertSame(pay.getModel(), include.getAddition());
        WindowDriver.click("SetMode%CreateAssociationMode");
        drag(at(clerk), at(order));
        // relation(1) is the second line on the diagram, drawn after the include.
        assertTrue(relation(1).getModel() instanceof UAssociation, "the actor is associated with the use case");
    }

    /**
     * Runs the callable through WindowDriver.onScreen and returns its result. The tests wrap model
     * and view reads and direct edits in it.
     */
    private static <T> T on(Callable<T> call) throws Exception {
        return WindowDriver.onScreen(call);
    }

    /**
     * The entity store of the current project; direct model edits are made between its
     * beginTransaction and commitTransaction calls.
     */
    private static JomtEntityStore store() {
        return AppContext.ProjectAccess.getCurrentProject().doc;
    }

    /** The diagram the Diagram menu's entry makes, opened in the editor. */
    private UModelElement diagram(String entry) throws Exception {
        // Sets view to the diagram view that is current once the menu entry has run, which every
        // helper below then uses.
        WindowDriver.click(entry);
        view = on(() -> AppContext.viewManager.getCurrentDiagramView());
        return view.getDiagram();
    }

    /**
     * The element the palette's button (or, where it is null, a double click) puts at the point; a
     * name edit that starts ends with Enter.
     */
    private IRectPresentation place(String button, int x, int y, int clicks) throws Exception {
        // A copy of the presentations taken before placing. The new element is the one found in
        // the later copy but not in this one.
        List before = on(() -> new ArrayList(view.getDiagram().getPresentations()));
        if (button != null) {
            WindowDriver.click(button);
        }
        // Clicks are numbered 1 up to clicks, so a double click is a click with count 1 followed
        // by one with count 2, as a real double click sends.
        for (int i = 1; i <= clicks; i++) {
            click(new Point(x, y), i);
        }
        // If placing started a name edit, the field gets the name "e" plus x (e100 for x = 100),
        // and Enter ends the edit after a 600 ms pause.
        if (view.getEditingLabel() != null) {
            Thread.sleep(600);
            on(() -> { view.getEditingLabel().getTextField().setText("e" + x); return null; });
            key(view.getEditingLabel().getTextField(), KeyEvent.VK_ENTER);
        }
        List after = on(() -> new ArrayList(view.getDiagram().getPresentations()));
        // removeAll leaves only what this placing added. get(0) takes the first of those and
        // throws IndexOutOfBoundsException if nothing was added.
        after.removeAll(before);
        return (IRectPresentation) after.get(0);
    }

    private Point at(IUPresentation p) throws Exception {
        return on(() -> {
            // Converts the box centre from model coordinates to the canvas coordinates that mouse
            // events need; the cast fails for a presentation that is not a box.
            IRectPresentation r = (IRectPresentation) p;
            return new Point((int) view.getCoordinateConverter().toViewX(r.getCenterX()), (int) view.getCoordinateConverter().toViewY(r.getCenterY()));
        });
    }

    /** The middle of the button of that command that the element's figure shows. */
    private Point button(IUPresentation p, String command) throws Exception {
        // Finds the first tool of the element's view whose command equals the given one.
        // findFirst().get() throws NoSuchElementException when the figure shows no such button.
        Tool tool = on(() -> ((PresentationViewBase) view.getElement(p)).getTools().stream()
                .filter(t -> command.equals(t.getCommand())).findFirst().get());
        // The centre of the button's bounds, truncated to ints for the mouse events.
        return new Point((int) tool.getBounds().getCenterX(), (int) tool.getBounds().getCenterY());
    }

    private IUPresentation relation(int i) throws Exception {
        // Index i into the diagram's lines in presentation order.
        return relations().get(i);
    }

    private List<IUPresentation> relations() throws Exception {
        return on(() -> {
            // Keeps only binary relation presentations, skipping boxes, so relation indices count
            // lines alone.
            List<IUPresentation> list = new ArrayList<IUPresentation>();
            for (Object p : view.getDiagram().getPresentations()) {
                if (p instanceof IBinaryRelationPresentation) {
                    list.add((IUPresentation) p);
                }
            }
            return list;
        });
    }

    private static void key(java.awt.Component target, int code) throws Exception {
        on(() -> {
            // Pressed, then released, with no modifiers and an undefined key char, sent straight
            // to the component rather than through the focus system.
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        WindowDriver.settle();
    }

    private void click(Point p, int clicks) throws Exception {
        // Press, release and click at one point, all with the same click count, in the order a
        // real click sends them.
        mouse(MouseEvent.MOUSE_PRESSED, p.x, p.y, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, p.x, p.y, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, p.x, p.y, clicks);
    }

    private void drag(Point from, Point to) throws Exception {
        // Press at the start, then drag events at the midpoint and at the end, then release at the
        // end; from (100, 100) to (400, 100) the midpoint is (250, 100) by integer division.
        mouse(MouseEvent.MOUSE_PRESSED, from.x, from.y, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, (from.x + to.x) / 2, (from.y + to.y) / 2, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, to.x, to.y, 0);
        mouse(MouseEvent.MOUSE_RELEASED, to.x, to.y, 1);
    }

    private void mouse(int id, int x, int y, int clicks) throws Exception {
        on(() -> {
            // Button 1 is reported as held for press and drag events and as up for release and
            // click events, matching a real left-button gesture.
            view.getCanvas().dispatchEvent(new MouseEvent(view.getCanvas(), id, System.currentTimeMillis(),
                    id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
                    x, y, clicks, false, MouseEvent.BUTTON1));
            return null;
        });
        // WindowDriver.settle runs after every event, before the next one is sent.
        WindowDriver.settle();
    }
}
