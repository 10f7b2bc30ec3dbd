package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;

/**
 * Writer of Association elements: the model element vocabulary of {@link BaseElement} under the
 * name "Association".
 */
public class AssociationElement extends BaseElement {

    public AssociationElement(UAssociation value) {
        super(value);
        elementName = "Association";
    }

    /**
     * Registers the rules that read Association elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Association", UAssociationImp.class);
        BaseElement.registerBaseRules("Association");
    }
}
