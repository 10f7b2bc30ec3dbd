package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;

/**
 * Writer of ParameterableElement elements: the model element vocabulary of {@link BaseElement}
 * under the name "ParameterableElement".
 */
public class ParameterableElementElement extends BaseElement {

    public ParameterableElementElement(UParameterableElement value) {
        super(value);
        // This class registers no reading rules, so these elements are written only.
        elementName = "ParameterableElement";
    }
}
