package unnamed;

import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERRelationshipEndImp;

/**
 * Writer of ERRelationshipEnd elements: the model element vocabulary of {@link BaseElement} under
 * the name "ERRelationshipEnd".
 */
public class RelationshipEndElement extends BaseElement {

    public RelationshipEndElement(ERRelationshipEnd value) {
        super(value);
        elementName = "ERRelationshipEnd";
    }

    /**
     * Registers the rules that read ERRelationshipEnd elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/ERRelationshipEnd", ERRelationshipEndImp.class);
        BaseElement.registerBaseRules("ERRelationshipEnd");
    }
}
