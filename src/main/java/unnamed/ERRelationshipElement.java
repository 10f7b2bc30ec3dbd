package unnamed;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipImp;

/**
 * Writer of ERRelationship elements: the model element vocabulary of {@link BaseElement} under the
 * name "ERRelationship".
 */
public class ERRelationshipElement extends BaseElement {

    public ERRelationshipElement(ERRelationship value) {
        super(value);
        // Must match the name in registerRules, or written relationships are not read back.
        elementName = "ERRelationship";
    }

    /**
     * Registers the rules that read ERRelationship elements back.
     */
    public static void registerRules() {
        // Each element read becomes a new ERRelationshipImp instance.
        XmlDigester.addObjectCreate("!*/ERRelationship", ERRelationshipImp.class);
        BaseElement.registerBaseRules("ERRelationship");
    }
}
