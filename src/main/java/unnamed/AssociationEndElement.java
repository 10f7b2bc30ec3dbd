package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;

/**
 * Writer of AssociationEnd elements: the model element vocabulary of {@link BaseElement} under the
 * name "AssociationEnd".
 */
public class AssociationEndElement extends BaseElement {

    public AssociationEndElement(UAssociationEnd value) {
        super(value);
        elementName = "AssociationEnd";
    }

    /**
     * Registers the rules that read AssociationEnd elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/AssociationEnd", UAssociationEndImp.class);
        BaseElement.registerBaseRules("AssociationEnd");
    }
}
