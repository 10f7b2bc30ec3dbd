package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;

/**
 * Writer of BehavioralFeature elements: the model element vocabulary of {@link BaseElement} under
 * the name "BehavioralFeature".
 */
public class BehavioralFeatureElement extends BaseElement {

    public BehavioralFeatureElement(UBehavioralFeature value) {
        super(value);
        elementName = "BehavioralFeature";
    }

    /**
     * Registers the rules that read the attributes of BehavioralFeature elements back (the kind is
     * abstract: the object is made by the rules of its concrete kind).
     */
    public static void registerRules() {
        // No create rule is added here. These properties apply to the object made by the concrete
        // kind's rules, read under this name.
        BaseElement.registerBaseRules("BehavioralFeature");
    }
}
