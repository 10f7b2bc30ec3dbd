package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * Writer of ModelElement elements: the model element vocabulary of {@link BaseElement} under the
 * name "ModelElement".
 */
public class ModelElementElement extends BaseElement {

    public ModelElementElement(UModelElement value) {
        super(value);
        // Tag name for writing; registerRules registers this same name.
        elementName = "ModelElement";
    }

    /**
     * Registers the rules that read ModelElement elements back.
     */
    public static void registerRules() {
        // A ModelElement is read back as a UModelElementImp, which the base rules then fill in.
        XmlDigester.addObjectCreate("!*/ModelElement", UModelElementImp.class);
        BaseElement.registerBaseRules("ModelElement");
    }
}
