package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import java.util.Collections;

import org.xml.sax.SAXException;

/**
 * Writer of StateMachine elements: the model element vocabulary of {@link BaseElement} under the
 * name "StateMachine", with the top state and the transitions of the machine.
 */
public class StateMachineElement extends BaseElement {

    private final UStateMachine machine;

    public StateMachineElement(UStateMachine value) {
        super(value);
        machine = value;
        elementName = "StateMachine";
    }

    /** Writes the top state and the transitions of the machine in full. */
    @Override
    public void writeElements() throws SAXException {
        super.writeElements();
        // A machine without a top state writes no top element; singletonList wraps the one state
        // because writeOwnedElements takes a list.
        if (machine.getTop() != null) {
            writeOwnedElements(Collections.singletonList(machine.getTop()), XmiWriter.UML, "StateMachine", "top");
        }
        // Transitions are written after the top state, under StateMachine.transitions.
        writeOwnedElements(machine.getTransitions(), XmiWriter.UML, "StateMachine", "transitions");
    }

    /**
     * Registers the rules that read StateMachine elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/StateMachine", UStateMachineImp.class);
        BaseElement.registerBaseRules("StateMachine");
        // The names written by writeElements must match these patterns: the top is read back
        // through setTop, and each transition through addTransition.
        XmlDigester.addSetNext("!*/StateMachine.top/?", "setTop", UState.class.getName());
        XmlDigester.addSetNext("!*/StateMachine.transitions/?", "addTransition", UTransition.class.getName());
    }
}
