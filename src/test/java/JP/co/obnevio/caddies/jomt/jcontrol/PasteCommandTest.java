/*
 * Checks copy or cut and then paste between statecharts, driven through the main window's popup
 * and keys. One window and project serve every test. Before each test, two fresh statecharts are
 * made under the project model, and the source one gets states S1 and S2 joined by a transition,
 * all built through CommandManager. Each test opens the source, chooses Select All from its popup,
 * presses the copy or cut key, opens the target and presses Ctrl+V twice. assertPastedTwice then
 * checks that no original presentation was reused, that every pasted presentation and its model
 * are in the store, and that each pasted transition joins states from its own paste.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandManager;
import unnamed.CoordinateConverter;

/**
 * Edit > Copy (or Cut) of a statechart's two states and their transition, then Paste twice into
 * another statechart, fired from the main window (Select All of the diagram's popup, then the
 * keys Ctrl+C or Ctrl+X and Ctrl+V of the Edit menu): each paste adds states and a transition of its own,
 * the transition running between its own paste's states.
 */
class PasteCommandTest {

    @TempDir
    static Path home;

    /**
     * This field and the two diagram fields below are set again before each test, so every test
     * works on new diagrams in the current project's store.
     */
    private JomtEntityStore store;

    private UStateChartDiagram source;

    private UStateChartDiagram target;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterAll
    static void stop() throws Exception {
        WindowDriver.stop();
    }

    @BeforeEach
    void twoStatecharts() throws Exception {
        WindowDriver.onScreen(() -> {
            store = AppContext.ProjectAccess.getCurrentProject().doc;
            store.beginTransaction();
            UPackage root = ERModelManager.getProjectModel(store);
            // Both diagrams are created in one transaction; the states and the transition are
            // added afterwards, through commands run outside it.
            source = (UStateChartDiagram) new SimpleStateChartDiagram(store).createDiagram(root);
            target = (UStateChartDiagram) new SimpleStateChartDiagram(store).createDiagram(root);
            store.commitTransaction();
            // The two states share y = 10 and sit at x = 10 and x = 200.
            SimpleStatePresentation first = state("S1", 10);
            SimpleStatePresentation second = state("S2", 200);
            CreateTransitionCommand transition = new CreateTransitionCommand();
            transition.setSourcePresentation(first);
            transition.setTargetPresentation(second);
            TransitionPresentation line = new TransitionPresentation();
            // The line runs from (20, 20) to (210, 20), which is 10 to the right of and 10 below
            // each state's location.
            line.setPoints(new Pnt2d[] {new Pnt2d(20, 20), new Pnt2d(210, 20)});
            transition.setPresentation(line);
            transition.setDiagram(source);
            // Running the command through CommandManager adds the transition's model and
            // presentation to the source diagram.
            CommandManager.getInstance().run(transition);
            return null;
        });
    }

    @Test
    void eachPasteOfACopyAddsItsOwnStatesAndTransitionAndTheSourceStays() throws Exception {
        // The list is copied before the copy, so later changes to the source's presentations do
        // not alter the snapshot.
        List copied = new ArrayList(source.getPresentations());
        copyThenPasteTwice("ctrl C");

        // A copy must leave the source's presentations exactly as they were.
        assertEquals(copied, source.getPresentations());
        // Six is two pastes times three presentations each, namely two states and one transition.
        assertEquals(6, target.getPresentations().size());
        assertPastedTwice(copied);
    }

    @Test
    void cutStatesAndTransitionArePastedBackTwice() throws Exception {
        List cut = new ArrayList(source.getPresentations());
        copyThenPasteTwice("ctrl X");

        // A cut empties the source, and yet both pastes still have to produce states and a
        // transition.
        assertTrue(source.getPresentations().isEmpty());
        assertPastedTwice(cut);
    }

    /** Select All of the diagram's popup, the Edit menu's copy key, then Ctrl+V twice on the other diagram. */
    private void copyThenPasteTwice(String copyKey) throws Exception {
        // The source is opened first, so the popup and the copy key act on its canvas.
        DiagramView view = WindowDriver.onScreen(() -> AppContext.viewManager.openDiagramView(new DiagramViewInfo(source, new CoordinateConverter())));
        // The right click at (600, 400) opens the canvas popup, and its SelectAll item picks both
        // states and the transition.
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 600, 400), "SelectAll");
        WindowDriver.press(copyKey);
        // The target is opened second, so it is the current diagram when the two Ctrl+V presses
        // arrive.
        WindowDriver.onScreen(() -> AppContext.viewManager.openDiagramView(new DiagramViewInfo(target, new CoordinateConverter())));
        WindowDriver.press("ctrl V");
        WindowDriver.press("ctrl V");
    }

    private void assertPastedTwice(List originals) {
        List transitions = new ArrayList();
        for (Object o : target.getPresentations()) {
            IUPresentation pasted = (IUPresentation) o;
            // A pasted presentation must be a new object and never one of the source's originals.
            assertFalse(originals.contains(pasted));
            assertTrue(store.contains(pasted) && store.contains(pasted.getModel()));
            if (pasted instanceof TransitionPresentation) {
                transitions.add(pasted);
            }
        }
        // There must be two transition presentations and also two transitions in the target's
        // state machine, one for each paste.
        assertEquals(2, transitions.size());
        assertEquals(2, target.getStateMachine().getTransitions().size());
        IUPresentation one = (IUPresentation) transitions.get(0);
        IUPresentation two = (IUPresentation) transitions.get(1);
        // Different source servers show that each pasted line is attached to a different pasted
        // state.
        assertNotSame(one.getServer(0), two.getServer(0));
        for (IUPresentation line : new IUPresentation[] {one, two}) {
            UTransition model = (UTransition) line.getModel();
            // Server 0 is taken as the line's source state and server 1 as its target, and each
            // must present the matching end of the transition's model.
            assertSame(line.getServer(0).getModel(), model.getSource());
            assertSame(line.getServer(1).getModel(), model.getTarget());
            // The line's source state must lie in the target diagram, not in the diagram it was
            // copied from.
            assertTrue(target.getPresentations().contains(line.getServer(0)));
        }
    }

    /**
     * Adds a named state to the source diagram at (x, 10) through CommandManager and returns its
     * presentation, so that the caller can connect a transition to it.
     */
    private SimpleStatePresentation state(String name, double x) {
        SimpleStatePresentation presentation = new SimpleStatePresentation();
        presentation.setLocation(new Pnt2d(x, 10));
        CreateSimpleStateCommand command = new CreateSimpleStateCommand();
        command.setPresentation(presentation);
        command.setDiagram(source);
        command.setName(name);
        CommandManager.getInstance().run(command);
        return presentation;
    }
}
