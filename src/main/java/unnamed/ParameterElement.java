package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;

/**
 * Writer of Parameter elements: the model element vocabulary of {@link BaseElement} under the name
 * "Parameter".
 */
public class ParameterElement extends BaseElement {

    public ParameterElement(UParameter value) {
        super(value);
        elementName = "Parameter";
    }

    /**
     * Registers the rules that read Parameter elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Parameter", UParameterImp.class);
        BaseElement.registerBaseRules("Parameter");
        // Only the kind attribute is added on top of the shared rules; it is copied to the kind
        // property.
        XmlDigester.addSetProperties("!*/Parameter", "kind", "kind");
    }
}
