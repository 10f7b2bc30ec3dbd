package unnamed;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationshipImp;

/**
 * Writer of ERSubtypeRelationship elements: the model element vocabulary of {@link BaseElement}
 * under the name "ERSubtypeRelationship".
 */
public class SubtypeRelationshipElement extends BaseElement {

    public SubtypeRelationshipElement(ERSubtypeRelationship value) {
        super(value);
        // The class name drops the ER prefix, but the element name keeps it; registerRules matches
        // ERSubtypeRelationship.
        elementName = "ERSubtypeRelationship";
    }

    /**
     * Registers the rules that read ERSubtypeRelationship elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/ERSubtypeRelationship", ERSubtypeRelationshipImp.class);
        BaseElement.registerBaseRules("ERSubtypeRelationship");
    }
}
