/*
 * Exercises the Diagram menu's template entries and the default naming of new diagrams through the
 * running window. template builds a template offline: it fills a fresh JomtEntityStore with the
 * default model and adds one activity diagram. That diagram is either flagged as data flow by a
 * tagged value or holds two action states joined by one transition, and the store is saved under
 * the test's directory. choose clicks a menu entry on a separate thread so the test thread stays
 * free to find the file chooser, select the file and wait for the chooser to close. Results are
 * read from the project's root activity diagrams through diagramNames.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultModelBuilder;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 64-66 through the Diagram menu: diagrams from templates and the default names of new diagrams. */
class TemplateDiagramJobsTest {

    /**
     * Serves both as the window's home and as the folder for saved templates; JUnit gives each
     * test a fresh directory.
     */
    @TempDir
    Path dir;

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
    }

    /** A second activity diagram from the same template gets the template's name with a number. */
    @Test
    void activityDiagramFromTemplateTwiceGetsDistinctNames() throws Exception {
        // Both diagrams come from one file, so the second must be renamed; the expected names show
        // the number 1 appended with no space.
        Path template = template("Order Flow", false);
        start();
        choose("CreateActivityDiagramFromTemplate", template);
        // The menu work runs on choose's helper thread, so the test waits for the result instead
        // of checking at once.
        WindowDriver.await(() -> diagramNames().contains("Order Flow"), "the diagram takes the template's name");
        choose("CreateActivityDiagramFromTemplate", template);
        WindowDriver.await(() -> diagramNames().size() == 2, "a second diagram is made");
        // The comparison depends on order: names come in the project model's owned-element order.
        assertEquals(List.of("Order Flow", "Order Flow1"), diagramNames());
    }

    /** A data flow diagram from a template opens with the data-flow palette, which places a process. */
    @Test
    void dataFlowDiagramFromTemplateHasTheDataFlowPalette() throws Exception {
        // true marks the template as data flow by tagged value, and such a template gets no
        // actions.
        Path template = template("Context", true);
        start();
        choose("CreateDataFlowDiagramFromTemplate", template);
        WindowDriver.await(() -> diagramNames().contains("Context"), "the data flow diagram is made");
        // The new diagram must also be the current view, because the palette clicks go to that
        // view's canvas.
        WindowDriver.await(() -> "Context".equals(AppContext.viewManager.getCurrentDiagramView().getDiagram().getNameString()), "it opens");
        WindowDriver.click("SetMode%CreateDfdProcessBoxMode");
        WindowDriver.onScreen(() -> {
            Component canvas = AppContext.viewManager.getCurrentDiagramView().getCanvas();
            // Press, release and click go straight to the canvas at 200,200 with button 1, and
            // only the press carries the button-down mask.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                canvas.dispatchEvent(new MouseEvent(canvas, id, 0, id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                        200, 200, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        // A placed data-flow process is recognised by its model being a USubactivityState.
        WindowDriver.await(() -> AppContext.viewManager.getCurrentDiagramView().getDiagram().getPresentations().stream()
                .anyMatch(p -> ((IUPresentation) p).getModel() instanceof USubactivityState), "the palette places a process");
    }

    /** The actions and the flow of a template come into the project, under the new diagram's activity graph. */
    @Test
    void activityDiagramFromTemplateBringsItsActionsIntoTheProject() throws Exception {
        Path template = template("Order Flow", false);
        start();
        choose("CreateActivityDiagramFromTemplate", template);
        WindowDriver.await(() -> diagramNames().contains("Order Flow"), "the diagram is made");
        WindowDriver.onScreen(() -> {
            UActivityDiagram diagram = (UActivityDiagram) AppContext.viewManager.getCurrentDiagramView().getDiagram();
            JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
            for (Object p : diagram.getPresentations()) {
                UModelElement model = ((IUPresentation) p).getModel();
                // Each presentation's model must be in the current project's store and list that
                // presentation back, so nothing is left pointing into the template's store.
                assertTrue(store.contains(model) && model.getPresentations().contains(p), model + " is the project's");
            }
            List<?> actions = ((UCompositeState) diagram.getActivityGraph().getTop()).getSubvertexes();
            UTransition flow = (UTransition) diagram.getActivityGraph().getTransitions().get(0);
            // The top state holds exactly the two actions, and the first transition runs from the
            // first to the second, matching pick then ship in the template.
            assertEquals(2, actions.size());
            assertEquals(actions, List.of(flow.getSource(), flow.getTarget()));
            return null;
        });
    }

    /** The first flowchart is numbered as the first of its kind beside two activity diagrams. */
    @Test
    void firstFlowchartIsNumberedByItsOwnKind() throws Exception {
        // Two activity diagrams come first so that a number counted across all kinds would not be
        // 1.
        start();
        WindowDriver.click("CreateActivityDiagramFromPrj");
        WindowDriver.click("CreateActivityDiagramFromPrj");
        WindowDriver.click("CreateFlowChartDiagramFromPrj");
        assertEquals("Flowchart1", WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getDiagram().getNameString()));
    }

    private void start() throws Exception {
        WindowDriver.start(dir);
        WindowDriver.click("CreateNewPrjSeq");
    }

    /** A project file holding one activity (or data flow) diagram of the name given. */
    private Path template(String name, boolean dataFlow) throws Exception {
        JomtEntityStore store = new JomtEntityStore();
        // The store is apart from any open project; the default model supplies the project model
        // the diagram is created under.
        DefaultModelBuilder.createDefaultModel(store, false);
        // All edits go into one transaction that is committed before the store is saved.
        store.beginTransaction();
        SimpleActivityDiagram simple = new SimpleActivityDiagram(store);
        UActivityDiagram diagram = (UActivityDiagram) simple.createDiagram((UNamespace) ERModelManager.getProjectModel(store));
        simple.setName(name);
        if (dataFlow) {
            simple.setTaggedValue("jude.dfd.diagram", "true");
        } else {
            UCompositeState top = (UCompositeState) diagram.getActivityGraph().getTop();
            UActionState pick = new SimpleActionState(store).createActionState(top);
            UActionState ship = new SimpleActionState(store).createActionState(top);
            ActionStatePresentation[] boxes = {new ActionStatePresentation(), new ActionStatePresentation()};
            TransitionPresentation flow = new TransitionPresentation();
            // The second box is placed at 200,0, apart from the first box.
            boxes[1].setLocation(new Pnt2d(200, 0));
            flow.addServer(boxes[0]);
            flow.addServer(boxes[1]);
            simple.addNewFrameIfNeed();
            simple.addPresentation(boxes[0], pick);
            simple.addPresentation(boxes[1], ship);
            // The transition model runs from pick to ship, which the import test checks as source
            // and target.
            simple.addPresentation(flow, new SimpleTransition(store).createTransition(pick, ship));
        }
        store.commitTransaction();
        // Spaces become underscores, so "Order Flow" is saved as Order_Flow.asta.
        Path file = dir.resolve(name.replace(' ', '_') + ".asta");
        store.saveAs(file.toString());
        return file;
    }

    /** The names of the activity diagrams at the project's root. */
    private static List<String> diagramNames() {
        List<String> names = new ArrayList<>();
        // Only the project model's direct owned elements are read, so diagrams nested in packages
        // are not counted.
        for (Object e : ERModelManager.getProjectModel().getOwnedElements()) {
            if (e instanceof UActivityDiagram) {
                names.add(((UModelElement) e).getNameString());
            }
        }
        return names;
    }

    /** Clicks the menu entry and chooses the template in the file chooser it shows. */
    private static void choose(String entry, Path file) throws Exception {
        new Thread(() -> {
            try {
                WindowDriver.click(entry);
            } catch (Exception e) {
                // Rethrowing ends only the helper thread; the test thread learns of a failure only
                // through the awaits that follow.
                throw new IllegalStateException(e);
            }
        }).start();
        WindowDriver.await(() -> chooser() != null, "the template chooser shows");
        // Selection and approval run on the event thread, as Swing requires for its components.
        SwingUtilities.invokeAndWait(() -> {
            chooser().setSelectedFile(file.toFile());
            chooser().approveSelection();
        });
        WindowDriver.await(() -> chooser() == null, "the chooser closes");
    }

    private static JFileChooser chooser() {
        for (Window window : Window.getWindows()) {
            // The main frame is skipped, so only another showing window that contains a chooser
            // counts.
            JFileChooser found = window.isShowing() && window != WindowDriver.frame() ? find(window) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JFileChooser find(Container container) {
        for (Component c : container.getComponents()) {
            // Depth-first: each component is checked before its children, and the first match in
            // component order wins.
            JFileChooser found = c instanceof JFileChooser ? (JFileChooser) c : c instanceof Container ? find((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
