package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRoleImp;

/**
 * Writer of AssociationEndRole elements: the model element vocabulary of {@link BaseElement} under
 * the name "AssociationEndRole".
 */
public class AssociationEndRoleElement extends BaseElement {

    public AssociationEndRoleElement(UAssociationEndRole value) {
        super(value);
        elementName = "AssociationEndRole";
    }

    /**
     * Registers the rules that read AssociationEndRole elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/AssociationEndRole", UAssociationEndRoleImp.class);
        BaseElement.registerBaseRules("AssociationEndRole");
    }
}
