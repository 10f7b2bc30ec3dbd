/*
 * Checks moving, deleting and resizing by driving a fresh program for each test. WindowDriver
 * clicks and drags on the diagram canvas in canvas pixels, then reads the model back on the event
 * thread through onScreen. Each test starts on a new project with a class diagram; some replace
 * the view with an activity or state machine diagram. Other tests build model elements directly,
 * or set up a command and call execute inside onScreen, wrapping error and dialog flags they
 * change in try/finally. stop shuts the program down and clears the current project, so no test
 * sees another's state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.event.InputEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 107 and 120 by use: a line between moved classes moves once and stays on them (space opened
 * and removed from the diagram's popup, two selected classes dragged), and an attribute clicked and
 * deleted goes alone; states and actions moved and fitted.
 */
class MoveAndDeleteJobsTest {

    /**
     * This is reassigned whenever a test opens another diagram; every helper acts on whatever view
     * it holds at that moment.
     */
    private DiagramView view;

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        // Gives the program a temporary home for this test alone.
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
        WindowDriver.click("CreateClassDiagramFromPrj");
        // onScreen evaluates the lambda on the event thread and returns its value to the test
        // thread.
        view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
        // Clears the static current project so the next test begins without one.
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void job107SpaceOpenedAndRemovedKeepsTheAssociationOnBothClasses() throws Exception {
        IBinaryRelationPresentation line = twoJoinedClasses();
        // The popup opened on empty canvas at (400, 200) switches the canvas into space-opening
        // mode.
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 400, 200), "SetMode%ExpandSpaceMode");
        // Dragging from y 200 to 260 opens 60 pixels of space.
        drag(400, 200, 400, 260, 0);
        // The classes start with their tops at 300, so opening 60 pixels gives 360.
        attached(line, 360, "opened");
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 400, 250), "SetMode%RemoveSpaceMode");
        // Dragging from 250 up to 220 removes 30 pixels, so the tops go from 360 to 330.
        drag(400, 250, 400, 220, 0);
        attached(line, 330, "removed");
    }

    @Test
    void job107TwoSelectedClassesDraggedKeepTheirLine() throws Exception {
        IBinaryRelationPresentation line = twoJoinedClasses();
        // A plain click selects the first class; the shift click adds the second to the selection.
        click(310, 310, 0);
        click(510, 310, InputEvent.SHIFT_DOWN_MASK);
        // Dragging the first class by (20, 80) moves both selected classes, so their tops go from
        // 300 to 380.
        drag(310, 310, 330, 390, 0);
        attached(line, 380, "dragged");
    }

    @Test
    void job120AnAttributeClickedAndDeletedGoesAlone() throws Exception {
        click(300, 300, 0, 2);
        // The class is taken at index 1 of the diagram's presentations.
        IClassifierPresentation box = (IClassifierPresentation) presentations().get(1);
        click(305, 305, 0);
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 305, 305), "CreateAttribute");
        // A click on empty canvas comes before the height is read.
        click(600, 600, 0);
        double height = box.getHeight();
        UClassifier c = (UClassifier) box.getModel();
        // the class selected, a click on its attribute selects that; Edit > Delete
        click(320, 310, 0);
        // With the class selected, a click at y 333 lands on the attribute row under the name.
        click(320, 333, 0);
        WindowDriver.click("DeleteFromModel");
        assertTrue(presentations().contains(box), "the class stays");
        assertEquals(0, c.getStructuralFeatures().size(), "the attribute goes");
        assertTrue(box.getHeight() < height, "the class shrinks");
    }

    /** Two ER attributes that others identify, deleted together, both stay (a warning tells why). */
    @Test
    void twoIdentifiedERAttributesDeletedTogetherBothStay() throws Exception {
        // The entity and its four attributes are made in one transaction on the event thread.
        ERAttribute[] a = WindowDriver.onScreen(() -> {
            JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            doc.beginTransaction();
            EREntity entity = (EREntity) ClassifierFactory.createEREntity(doc, ERModelManager.getProjectModel(doc), "Order");
            ERAttribute[] made = new ERAttribute[4];
            for (int k = 0; k < made.length; k++) {
                made[k] = new SimpleERAttribute(doc).createERAttribute(entity, "key" + k, null);
            }
            // key1 identifies key0, and key3 identifies key2; so the two deleted below are each
            // identified by another attribute.
            made[1].setIdentifiedAttribute(made[0]);
            made[3].setIdentifiedAttribute(made[2]);
            doc.commitTransaction();
            return made;
        });
        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setElements(new HashSet<Object>(Arrays.asList(a[0], a[2])));
        // Stops the warning from blocking; the finally block turns dialogs back on even if the
        // delete throws.
        MessageDialogs.setDisabled(true);
        try {
            WindowDriver.onScreen(() -> {
                delete.execute();
                return null;
            });
        } finally {
            MessageDialogs.setDisabled(false);
        }
        // All four attributes are still on the entity.
        assertEquals(4, a[0].getOwner().getStructuralFeatures().size());
    }

    /** An action dragged into the next lane enters that lane's partition, and leaves it dragged back. */
    @Test
    void anActionDraggedAcrossLanesChangesItsPartition() throws Exception {
        WindowDriver.click("CreateActivityDiagramFromPrj");
        view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
        UPartition[] lanes = new UPartition[2];
        for (int k = 0; k < 2; k++) {
            SwimlanePresentation lane = new SwimlanePresentation();
            // The lanes sit at x 50 and 250 with width 200, so lane 0 covers x 50 to 250 and lane
            // 1 covers 250 to 450, from y 50 down 400 pixels.
            lane.setLocation(new Pnt2d(50 + 200 * k, 50));
            lane.setHeight(400);
            CreateSwimlaneCommand create = new CreateSwimlaneCommand();
            create.setDiagram(view.getDiagram());
            create.setPresentation(lane);
            create.setWidth(200);
            lanes[k] = WindowDriver.onScreen(() -> {
                create.execute();
                return create.getCreatedModel();
            });
        }
        WindowDriver.click("SetMode%CreateActionStateMode");
        // The action is placed at (120, 200), inside lane 0.
        click(120, 200, 0);
        // The newest presentation is last in the list, so the action just made is taken from the
        // end.
        Object action = presentations().get(presentations().size() - 1).getModel();
        WindowDriver.click("SetMode%DefaultSelectionMode");
        // Moving by +200 in x takes the action to x 330, inside lane 1.
        drag(130, 210, 330, 210, 0);
        assertTrue(lanes[1].getContents().contains(action), "dragged into the second lane");
        drag(330, 210, 130, 210, 0);
        assertTrue(lanes[0].getContents().contains(action) && !lanes[1].getContents().contains(action), "dragged back");
    }

    /** A state moved to a drop point with no target state given moves and keeps its container. */
    @Test
    void aStateMovedWithoutATargetStateKeepsItsContainer() throws Exception {
        IStateVertexPresentation state = state();
        UStateVertex vertex = (UStateVertex) state.getModel();
        Object top = vertex.getContainer();
        MoveStateCommand move = new MoveStateCommand();
        move.setPresentations(Arrays.asList(state));
        move.setAnchorPoint(new Pnt2d(160, 130));
        // No target state is set, only the anchor point and the move vector.
        move.setMoveVector(new Vec2d(60, 30));
        // Makes any error the command reports throw and fail the test; the finally block resets it
        // for the tests after.
        ErrorSettings.throwOnError = true;
        try {
            WindowDriver.onScreen(() -> {
                move.execute();
                return null;
            });
        } finally {
            ErrorSettings.throwOnError = false;
        }
        // The x of 160 is the anchor, and it also equals the double-click x of 100 plus the
        // vector's 60; the tolerance is half a pixel.
        assertEquals(160, state.getLocation().x, 0.5);
        assertSame(top, vertex.getContainer());
    }

    /** The selected state fitted to its contents takes the size set and no longer resizes itself. */
    @Test
    void aSelectedStateFittedToItsContentsStopsAutoResizing() throws Exception {
        IStateVertexPresentation state = state();
        // Selects the state made at (100, 100).
        click(110, 110, 0);
        ResizeContainerCommand fit = new ResizeContainerCommand();
        fit.presentation = state;
        WindowDriver.onScreen(() -> {
            fit.execute();
            return null;
        });
        assertFalse(state.getAutoResize());
    }

    /** A state made by a double click at (100, 100) on a new state machine diagram. */
    private IStateVertexPresentation state() throws Exception {
        WindowDriver.click("CreateStateChartDiagramFromPrj");
        view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
        // A double click in the default mode creates a state, which is the newest presentation, so
        // it is taken from the end of the list.
        click(100, 100, 0, 2);
        return (IStateVertexPresentation) presentations().get(presentations().size() - 1);
    }

    private IBinaryRelationPresentation twoJoinedClasses() throws Exception {
        // Double clicks at x 300 and 500 make two classes with tops at y 300, as the checks in
        // attached expect.
        click(300, 300, 0, 2);
        click(500, 300, 0, 2);
        WindowDriver.click("SetMode%CreateAssociationMode");
        // Drags from inside the first class to inside the second to draw the association.
        drag(310, 310, 510, 310, 0);
        // Goes back to selection mode so the clicks and drags that follow select and move rather
        // than draw.
        WindowDriver.click("SetMode%DefaultSelectionMode");
        for (IUPresentation p : presentations()) {
            if (p instanceof IBinaryRelationPresentation) {
                return (IBinaryRelationPresentation) p;
            }
        }
        // Fails with the whole presentation list when no association was made.
        throw new AssertionError("no association: " + presentations());
    }

    /** The classes moved to the top given, the line still runs from the one to the other. */
    private void attached(IBinaryRelationPresentation line, double top, String what) throws Exception {
        WindowDriver.onScreen(() -> {
            // The line's first point must touch the source class and its last point the target
            // class.
            Pnt2d[] pts = line.getAllPoints();
            Rectangle2d s = line.getSourcePresentation().getRect(), t = line.getTargetPresentation().getRect();
            assertEquals(top, s.getMinY(), 0.5, what + ": the class moves");
            assertEquals(top, t.getMinY(), 0.5, what + ": the other class moves");
            assertTrue(near(s, pts[0]) && near(t, pts[pts.length - 1]), what + ": the line " + Arrays.toString(pts) + " joins " + s + " and " + t);
            return null;
        });
    }

    private static boolean near(Rectangle2d r, Pnt2d p) {
        // Allows 2 pixels around the rectangle, so a class from x 300 to 400 accepts points from
        // 298 to 402.
        return p.x >= r.getMinX() - 2 && p.x <= r.getMaxX() + 2 && p.y >= r.getMinY() - 2 && p.y <= r.getMaxY() + 2;
    }

    private List<IUPresentation> presentations() throws Exception {
        // Copied on the event thread, so the list cannot change while a test walks it.
        return WindowDriver.onScreen(() -> new ArrayList<IUPresentation>(view.getDiagram().getPresentations()));
    }

    private void click(int x, int y, int mods) throws Exception {
        click(x, y, mods, 1);
    }

    private void click(int x, int y, int mods, int clicks) throws Exception {
        // x and y are canvas pixels; mods are InputEvent modifier masks, and clicks is the click
        // count, where 2 makes a double click.
        WindowDriver.clickAt(view.getCanvas(), x, y, mods, clicks);
    }

    private void drag(int x1, int y1, int x2, int y2, int mods) throws Exception {
        WindowDriver.drag(view.getCanvas(), x1, y1, x2, y2, mods);
    }
}
