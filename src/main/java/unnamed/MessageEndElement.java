package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;

/**
 * Writer of MessageEnd elements: the model element vocabulary of {@link BaseElement} under the name
 * "MessageEnd".
 */
public class MessageEndElement extends BaseElement {

    public MessageEndElement(UMessageEnd value) {
        super(value);
        // Tag name for writing; this class registers no rules to read it back.
        elementName = "MessageEnd";
    }
}
