package unnamed;

import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERIndexImp;

/**
 * Writer of ERIndex elements: the model element vocabulary of {@link BaseElement} under the name
 * "ERIndex".
 */
public class ERIndexElement extends BaseElement {

    public ERIndexElement(ERIndex value) {
        super(value);
        // Must match the name in registerRules, or written indexes are not read back.
        elementName = "ERIndex";
    }

    /**
     * Registers the rules that read ERIndex elements back.
     */
    public static void registerRules() {
        // Each element read becomes a new ERIndexImp.
        XmlDigester.addObjectCreate("!*/ERIndex", ERIndexImp.class);
        BaseElement.registerBaseRules("ERIndex");
    }
}
