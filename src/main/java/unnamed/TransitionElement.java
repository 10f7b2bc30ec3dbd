package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransitionImp;

import java.util.Collections;

import org.xml.sax.SAXException;

/**
 * Writer of Transition elements: the model element vocabulary of {@link BaseElement} under the name
 * "Transition", with references to its source and target.
 */
public class TransitionElement extends BaseElement {

    private final UTransition transition;

    public TransitionElement(UTransition value) {
        super(value);
        // Kept with its own type so writeElements can read the source and target.
        transition = value;
        elementName = "Transition";
    }

    /** Writes references to the source and the target of the transition. */
    @Override
    public void writeElements() throws SAXException {
        // The base vocabulary is written first, then the two references, source before target.
        super.writeElements();
        // A single reference, wrapped in a list for writeReferencedElements.
        writeReferencedElements(Collections.singletonList(transition.getSource()), XmiWriter.UML, "Transition", "source");
        writeReferencedElements(Collections.singletonList(transition.getTarget()), XmiWriter.UML, "Transition", "target");
    }

    /**
     * Registers the rules that read Transition elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Transition", UTransitionImp.class);
        BaseElement.registerBaseRules("Transition");
        // On reading, the element nested in Transition.source goes to setSource as a UStateVertex;
        // target works alike.
        XmlDigester.addSetNext("!*/Transition.source/?", "setSource", UStateVertex.class.getName());
        XmlDigester.addSetNext("!*/Transition.target/?", "setTarget", UStateVertex.class.getName());
    }
}
