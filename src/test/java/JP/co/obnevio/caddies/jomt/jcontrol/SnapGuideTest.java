/*
 * Builds a small state chart in memory: a machine whose top composite state holds two states
 * joined by one transition. It then clones all three and hands the clones to SnapGuide as if they
 * were pasted onto the same diagram. The raw map given to copyStateChartPresentations is two-way:
 * each original points to its clone and each clone back to its original. The assertions check that
 * the clones are wired to each other and placed in the original machine, while the originals keep
 * only their own links.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.StatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransitionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A pasted transition between pasted states runs between the copies, which join the diagram's
 * state machine, while the originals keep their own transition only.
 */
class SnapGuideTest {

    @Test
    void pastedTransitionRunsBetweenTheCopiesOfItsStates() {
        // The diagram needs a state machine with a top state before the paste, since the copies
        // are expected to land in that top state and that machine.
        UStateChartDiagramImp diagram = new UStateChartDiagramImp();
        UStateMachineImp machine = new UStateMachineImp();
        UCompositeStateImp top = new UCompositeStateImp();
        machine.setTop(top);
        diagram.setStateMachine(machine);
        UStateImp a = new UStateImp();
        UStateImp b = new UStateImp();
        top.addSubvertex(a);
        top.addSubvertex(b);
        UTransitionImp t = new UTransitionImp();
        t.setSource(a);
        t.setTarget(b);
        machine.addTransition(t);

        // Index-aligned with originals: indexes 0 and 1 are the two states and index 2 is the
        // transition.
        IUPresentation[] pasted = {new StatePresentation(), new StatePresentation(), new TransitionPresentation()};
        UModelElement[] originals = {a, b, t};
        Map map = new HashMap();
        for (int i = 0; i < originals.length; i++) {
            UModelElement copy = (UModelElement) originals[i].clone();
            // Both directions go into the map, so map.get(a) below finds a's copy and the copy
            // finds a.
            map.put(copy, originals[i]);
            map.put(originals[i], copy);
            // Each copy is registered with the diagram in the order a, b, t, all before the
            // presentations are copied.
            SnapGuide.getInstance().addCopiedElement(diagram, copy);
            pasted[i].setModel(copy);
        }
        SnapGuide.getInstance().copyStateChartPresentations(diagram, pasted, map, null);

        // Looking up an original yields its copy, the same object the presentation at the matching
        // index was given.
        UStateVertex a2 = (UStateVertex) map.get(a);
        UTransition t2 = (UTransition) map.get(t);
        assertSame(a2, t2.getSource());
        assertSame(map.get(b), t2.getTarget());
        // The copy of a has exactly the copied transition as outgoing, and a still lists only t,
        // so the paste added nothing to the original source.
        assertEquals(Arrays.asList(t2), a2.getOutgoings());
        assertEquals(Arrays.asList(t), a.getOutgoings());
        assertSame(top, a2.getContainer());
        assertTrue(top.getSubvertexes().contains(a2) && machine.getTransitions().contains(t2));
    }
}
