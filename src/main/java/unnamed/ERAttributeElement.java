package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERAttributeImp;

/**
 * Writer of ERAttribute elements: the model element vocabulary of {@link BaseElement} under the
 * name "ERAttribute".
 */
public class ERAttributeElement extends BaseElement {

    public ERAttributeElement(ERAttribute value) {
        super(value);
        // Must match the name in registerRules, or written attributes are not read back.
        elementName = "ERAttribute";
    }

    /**
     * Registers the rules that read ERAttribute elements back.
     */
    public static void registerRules() {
        // Each element read becomes a new ERAttributeImp.
        XmlDigester.addObjectCreate("!*/ERAttribute", ERAttributeImp.class);
        BaseElement.registerBaseRules("ERAttribute");
    }
}
