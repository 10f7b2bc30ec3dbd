package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeatureImp;

/**
 * Writer of Feature elements: the model element vocabulary of {@link BaseElement} under the name "Feature".
 */
public class FeatureElement extends BaseElement {

    public FeatureElement(UFeature value) {
        super(value);
        elementName = "Feature";
    }

    /**
     * Registers the rules that read Feature elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Feature", UFeatureImp.class);
        BaseElement.registerBaseRules("Feature");
    }
}
