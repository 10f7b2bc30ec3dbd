package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;

/**
 * Writer of TemplateableElement elements: the model element vocabulary of {@link BaseElement} under
 * the name "TemplateableElement".
 */
public class TemplateableElementElement extends BaseElement {

    public TemplateableElementElement(UTemplateableElement value) {
        super(value);
        // Only writes; this class declares no rules for reading back.
        elementName = "TemplateableElement";
    }
}
