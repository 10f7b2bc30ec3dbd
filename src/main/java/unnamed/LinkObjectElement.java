package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkObject;

/**
 * Writer of LinkObject elements: the model element vocabulary of {@link BaseElement} under the name
 * "LinkObject".
 */
public class LinkObjectElement extends BaseElement {

    public LinkObjectElement(ULinkObject value) {
        super(value);
        // Tag name for writing; this class registers no rules to read it back.
        elementName = "LinkObject";
    }
}
