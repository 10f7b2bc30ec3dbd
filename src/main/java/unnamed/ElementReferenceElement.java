package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UElementReference;

/**
 * Writer of ElementReference elements: the model element vocabulary of {@link BaseElement} under
 * the name "ElementReference".
 */
public class ElementReferenceElement extends BaseElement {

    public ElementReferenceElement(UElementReference value) {
        super(value);
        // The name written for this element, set once the base constructor has run.
        elementName = "ElementReference";
    }
}
