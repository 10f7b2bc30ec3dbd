/*
 * Builds small models directly in a project's store and runs the traceability command on one
 * classifier, then finds the resulting mind map among that classifier's diagrams. The tests check
 * what the root and child topics show, that running the command again reuses the existing map, and
 * that with the req.show.diagram style set to false every client of a dependency still appears as
 * a topic. The tests set the static current project, and closeProject() clears it after each one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The traceability map of a classifier: made once under it, its dependencies as topics. */
class ShowTraceabilityViewCommandTest {

    /**
     * Clears the static current project so the next test does not find this one.
     */
    @AfterEach
    void closeProject() {
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void mapsTheElementAndWhatItDependsOn() {
        Project project = new Project();
        AppContext.ProjectAccess.setCurrentProject(project);
        JomtEntityStore store = project.doc;
        store.beginTransaction();
        UPackageImp pkg = new UPackageImp();
        // The package is added to the store before classes are created in it.
        store.addEntity(pkg);
        UClassifier order = ClassifierFactory.createClass(store, pkg, "Order");
        UClassifier item = ClassifierFactory.createClass(store, pkg, "Item");
        // A dependency between Order and Item, with Order passed first.
        new SimpleDependency(store).createDependency(order, item);
        store.commitTransaction();

        ShowTraceabilityViewCommand command = new ShowTraceabilityViewCommand();
        command.setRootElement(order);
        command.execute();

        UMindMapDiagram map = null;
        // Searches Order's diagrams for the one flagged as a traceability map, keeping the last
        // match; map stays null when there is none.
        for (Iterator it = SimpleUmlUtil.getSimpleUml(order).getDiagrams().iterator(); it.hasNext();) {
            UDiagram d = (UDiagram) it.next();
            if (TaggedValueUtil.isTraceabilityMap(d)) {
                map = (UMindMapDiagram) d;
            }
        }
        assertNotNull(map);
        // The map records the id of its element under the refer.id style.
        assertEquals(order.getId(), map.getStyleMapFromKey("refer.id"));
        IMMTopicPresentation root = map.getRoot();
        assertEquals("Order", root.getText());
        assertEquals(1, root.getChildren().size());
        assertEquals("Item", ((IMMTopicPresentation) root.getChildren().get(0)).getText());
        assertTrue(map.getPresentations().size() > 1);
        int presentations = map.getPresentations().size();

        // A second run with the same root must reuse the map, so the number of presentations is
        // unchanged.
        ShowTraceabilityViewCommand again = new ShowTraceabilityViewCommand();
        again.setRootElement(order);
        again.execute();
        assertEquals(presentations, map.getPresentations().size());
    }

    @Test
    void mapsEveryClientOfADependencyWhileDiagramsAreHidden() {
        Project project = new Project();
        AppContext.ProjectAccess.setCurrentProject(project);
        JomtEntityStore store = project.doc;
        store.beginTransaction();
        UPackageImp pkg = new UPackageImp();
        store.addEntity(pkg);
        UClassifier item = ClassifierFactory.createClass(store, pkg, "Item");
        UClassifier order = ClassifierFactory.createClass(store, pkg, "Order");
        UClassifier cart = ClassifierFactory.createClass(store, pkg, "Cart");
        // A single dependency with two clients, Order and Cart.
        new SimpleDependency(store).createDependency(order, item).addClient(cart);
        store.commitTransaction();

        ShowTraceabilityViewCommand command = new ShowTraceabilityViewCommand();
        command.setRootElement(item);
        command.execute();
        UMindMapDiagram map = null;
        for (Iterator it = SimpleUmlUtil.getSimpleUml(item).getDiagrams().iterator(); it.hasNext();) {
            UDiagram d = (UDiagram) it.next();
            if (TaggedValueUtil.isTraceabilityMap(d)) {
                map = (UMindMapDiagram) d;
            }
        }
        store.beginTransaction();
        // The req.show.diagram style is set to false inside its own transaction before the command
        // runs again.
        map.addStyleMap("req.show.diagram", "false");
        store.commitTransaction();
        ShowTraceabilityViewCommand again = new ShowTraceabilityViewCommand();
        again.setRootElement(item);
        again.execute();

        java.util.List<String> topics = new java.util.ArrayList<String>();
        for (Object child : map.getRoot().getChildren()) {
            // Only children that are still presentations of the map are counted.
            if (map.getPresentations().contains(child)) {
                topics.add(((IMMTopicPresentation) child).getText());
            }
        }
        // Both clients appear, Order first and then Cart.
        assertEquals(java.util.Arrays.asList("Order", "Cart"), topics);
    }
}
