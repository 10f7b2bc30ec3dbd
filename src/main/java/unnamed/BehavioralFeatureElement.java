package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeatureImp;

/**
 * Writer of BehavioralFeature elements: the model element vocabulary of {@link BaseElement} under the name "BehavioralFeature".
 */
public class BehavioralFeatureElement extends BaseElement {

    public BehavioralFeatureElement(UBehavioralFeature value) {
        super(value);
        elementName = "BehavioralFeature";
    }

    /**
     * Registers the rules that read BehavioralFeature elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/BehavioralFeature", UBehavioralFeatureImp.class);
        BaseElement.registerBaseRules("BehavioralFeature");
    }
}
