package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

/**
 * Writer of StructuralFeature elements: the model element vocabulary of {@link BaseElement} under
 * the name "StructuralFeature".
 */
public class StructuralFeatureElement extends BaseElement {

    public StructuralFeatureElement(UStructuralFeature value) {
        super(value);
        // This class has no registerRules, so the name is only ever written.
        elementName = "StructuralFeature";
    }
}
