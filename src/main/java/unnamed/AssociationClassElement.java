package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClassImp;

/**
 * Writer of AssociationClass elements: the model element vocabulary of {@link BaseElement} under
 * the name "AssociationClass".
 */
public class AssociationClassElement extends BaseElement {

    public AssociationClassElement(UAssociationClass value) {
        super(value);
        // An association class has its own name and reader; this writer never writes it as
        // "Association".
        elementName = "AssociationClass";
    }

    /**
     * Registers the rules that read AssociationClass elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/AssociationClass", UAssociationClassImp.class);
        BaseElement.registerBaseRules("AssociationClass");
    }
}
