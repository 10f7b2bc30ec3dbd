package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;

/**
 * Writer of GeneralizableElement elements: the model element vocabulary of {@link BaseElement}
 * under the name "GeneralizableElement".
 */
public class GeneralizableElementElement extends BaseElement {

    public GeneralizableElementElement(UGeneralizableElement value) {
        super(value);
        // Only a writer: this class registers no reading rules for this name.
        elementName = "GeneralizableElement";
    }
}
