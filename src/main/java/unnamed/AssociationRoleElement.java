package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRoleImp;

/**
 * Writer of AssociationRole elements: the model element vocabulary of {@link BaseElement} under the
 * name "AssociationRole".
 */
public class AssociationRoleElement extends BaseElement {

    public AssociationRoleElement(UAssociationRole value) {
        super(value);
        elementName = "AssociationRole";
    }

    /**
     * Registers the rules that read AssociationRole elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/AssociationRole", UAssociationRoleImp.class);
        BaseElement.registerBaseRules("AssociationRole");
    }
}
