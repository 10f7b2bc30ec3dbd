package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.CoordinateConverter;

/**
 * Edit > Copy (or Cut) of a statechart's two states and their transition, then Paste twice into
 * another statechart, as the menu runs them: each paste adds states and a transition of its own,
 * the transition running between its own paste's states.
 */
class PasteCommandTest {

    private Project project;

    private UStateChartDiagram source;

    private UStateChartDiagram target;

    @BeforeEach
    void openTwoStatecharts() {
        SystemInitializer.getInstance().initialize();
        AppContext.suppressDialogs = true;
        project = new Project();
        AppContext.ProjectAccess.setCurrentProject(project);
        JomtEntityStore store = project.doc;
        store.beginTransaction();
        UPackageImp pkg = new UPackageImp();
        store.addEntity(pkg);
        source = (UStateChartDiagram) new SimpleStateChartDiagram(store).createDiagram(pkg);
        target = (UStateChartDiagram) new SimpleStateChartDiagram(store).createDiagram(pkg);
        store.commitTransaction();
        SimpleStatePresentation first = state("S1", 10);
        SimpleStatePresentation second = state("S2", 200);
        CreateTransitionCommand transition = new CreateTransitionCommand();
        transition.setSourcePresentation(first);
        transition.setTargetPresentation(second);
        TransitionPresentation line = new TransitionPresentation();
        line.setPoints(new Pnt2d[] {new Pnt2d(20, 20), new Pnt2d(210, 20)});
        transition.setPresentation(line);
        transition.setDiagram(source);
        CommandManager.getInstance().run(transition);
        AppContext.viewManager = new ViewManager();
    }

    @AfterEach
    void closeProject() {
        AppContext.viewManager = null;
        AppContext.clipboard = null;
        AppContext.suppressDialogs = false;
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void eachPasteOfACopyAddsItsOwnStatesAndTransitionAndTheSourceStays() {
        List copied = new ArrayList(source.getPresentations());
        copyThenPasteTwice("CutCopy");

        assertEquals(copied, source.getPresentations());
        assertEquals(6, target.getPresentations().size());
        assertPastedTwice(copied);
    }

    @Test
    void cutStatesAndTransitionArePastedBackTwice() {
        List cut = new ArrayList(source.getPresentations());
        copyThenPasteTwice("Cut");

        assertTrue(source.getPresentations().isEmpty());
        assertPastedTwice(cut);
    }

    private void copyThenPasteTwice(String copyCommand) {
        AppContext.viewManager.openDiagramView(new DiagramViewInfo(source, new CoordinateConverter()));
        menu("SelectAll");
        menu(copyCommand);
        AppContext.viewManager.openDiagramView(new DiagramViewInfo(target, new CoordinateConverter()));
        menu("Paste");
        menu("Paste");
    }

    private void assertPastedTwice(List originals) {
        List transitions = new ArrayList();
        for (Object o : target.getPresentations()) {
            IUPresentation pasted = (IUPresentation) o;
            assertFalse(originals.contains(pasted));
            assertTrue(project.doc.contains(pasted) && project.doc.contains(pasted.getModel()));
            if (pasted instanceof TransitionPresentation) {
                transitions.add(pasted);
            }
        }
        assertEquals(2, transitions.size());
        assertEquals(2, target.getStateMachine().getTransitions().size());
        IUPresentation one = (IUPresentation) transitions.get(0);
        IUPresentation two = (IUPresentation) transitions.get(1);
        assertNotSame(one.getServer(0), two.getServer(0));
        for (IUPresentation line : new IUPresentation[] {one, two}) {
            UTransition model = (UTransition) line.getModel();
            assertSame(line.getServer(0).getModel(), model.getSource());
            assertSame(line.getServer(1).getModel(), model.getTarget());
            assertTrue(target.getPresentations().contains(line.getServer(0)));
        }
    }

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

    /** As a menu item runs its command: by name, through the command manager. */
    private static void menu(String command) {
        CommandManager.getInstance().execute(new CommandEvent(AppContext.viewManager, 0, command, 0, 1));
    }
}
