/*
 * Checks that the Simple diagram facades create behaviour and interaction diagrams together with
 * the model behind them, and that removing a diagram takes that model out of the store. setUp
 * opens a transaction on a new EntityStore and makes package p under a root model, and each test
 * creates its diagrams in p. A facade made with only the store creates elements; a facade made
 * with the store and an existing element acts on that element.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SimpleDiagramFacadeTest {
    private EntityStore store;
    private UPackage pkg;

    @BeforeEach
    void setUp() {
        store = new EntityStore();
        // Every create and remove in a test runs inside this one transaction, which the tests
        // never commit.
        store.beginTransaction();
        pkg = new SimplePackage(store).createPackage(new SimpleModel(store).createRootModel(), "p");
    }

    @Test
    void behaviourDiagramsOwnTheirMachineAndGoWithIt() {
        SimpleStateChartDiagram sd = new SimpleStateChartDiagram(store);
        // Creating a statechart diagram also makes its state machine in pkg, linked back to the
        // diagram, and a top composite state that is already in the store.
        UStateChartDiagram d = (UStateChartDiagram) sd.createDiagram(pkg);
        assertEquals("StateChart Diagram", d.getDiagramType());
        UStateMachine machine = d.getStateMachine();
        assertSame(d, machine.getDiagram());
        assertSame(pkg, machine.getNamespace());
        UCompositeState top = (UCompositeState) machine.getTop();
        assertTrue(store.contains(top));

        // inner is created under top, while leaf is created on its own and then added to inner
        // through a facade wrapping inner. The transition between them is recorded in the machine.
        UCompositeState inner = new SimpleCompositeState(store).createCompositeState(top);
        UState leaf = new SimpleState(store).createState("s");
        new SimpleCompositeState(store, inner).addSubvertex(leaf);
        UTransition t = new SimpleTransition(store).createTransition(inner, leaf);
        assertTrue(machine.getTransitions().contains(t));

        // Removing through a facade that wraps the diagram takes the machine and everything under
        // it out of the store, including the states and the transition added afterwards, and takes
        // the machine out of pkg.
        new SimpleStateChartDiagram(store, d).remove();
        for (Object gone : new Object[] { d, machine, top, inner, leaf, t }) {
            assertFalse(store.contains(gone), String.valueOf(gone));
        }
        assertFalse(pkg.getOwnedElements().contains(machine));

        // The activity facade gives an activity graph as the state machine, with its own diagram
        // type string.
        UActivityDiagram ad = (UActivityDiagram) new SimpleActivityDiagram(store).createDiagram(pkg);
        assertTrue(ad.getStateMachine() instanceof UActivityGraph);
        assertEquals("Activity Diagram", ad.getDiagramType());
    }

    @Test
    void interactionDiagramsOwnTheirCollaborationAndMessages() {
        USequenceDiagram d = (USequenceDiagram) new SimpleSequenceDiagram(store).createDiagram(pkg);
        UCollaboration c = d.getCollaboration();
        assertSame(pkg, c.getNamespace());
        UInteraction interaction = (UInteraction) c.getInteractions().get(0);
        // The call action is made with null arguments, and the message goes into the
        // collaboration's first interaction.
        UMessage m = new SimpleMessage(store).createMessage(interaction,
            new SimpleAction(store).createCallAction(null, null));

        // Removal cascades from the diagram through the collaboration, its interaction and the
        // message, down to the message's action.
        new SimpleSequenceDiagram(store, d).remove();
        for (Object gone : new Object[] { d, c, interaction, m, m.getAction() }) {
            assertFalse(store.contains(gone), String.valueOf(gone));
        }
    }
}
