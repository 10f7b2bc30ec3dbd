package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.EREntityImp;

/**
 * Writer of EREntity elements: the model element vocabulary of {@link BaseElement} under the name
 * "EREntity".
 */
public class EREntityElement extends BaseElement {

    public EREntityElement(EREntity value) {
        super(value);
        // Must match the name in registerRules, or written entities are not read back.
        elementName = "EREntity";
    }

    /**
     * Registers the rules that read EREntity elements back.
     */
    public static void registerRules() {
        // Each element read becomes a new EREntityImp.
        XmlDigester.addObjectCreate("!*/EREntity", EREntityImp.class);
        BaseElement.registerBaseRules("EREntity");
    }
}
