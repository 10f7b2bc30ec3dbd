package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * Writer of Feature elements: the model element vocabulary of {@link BaseElement} under the name
 * "Feature".
 */
public class FeatureElement extends BaseElement {

    public FeatureElement(UFeature value) {
        super(value);
        elementName = "Feature";
    }

    /**
     * Registers the rules that read the attributes of Feature elements back (the kind is abstract:
     * the object is made by the rules of its concrete kind).
     */
    public static void registerRules() {
        // No object rule here: only the shared attribute rules, applied to the object made by its
        // concrete kind.
        BaseElement.registerBaseRules("Feature");
    }
}
