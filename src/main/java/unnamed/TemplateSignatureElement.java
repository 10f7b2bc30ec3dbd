package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignatureImp;

/**
 * Writer of TemplateSignature elements: the model element vocabulary of {@link BaseElement} under
 * the name "TemplateSignature".
 */
public class TemplateSignatureElement extends BaseElement {

    public TemplateSignatureElement(UTemplateSignature value) {
        super(value);
        // Set after super(value), so this name is the one written.
        elementName = "TemplateSignature";
    }

    /**
     * Registers the rules that read TemplateSignature elements back.
     */
    public static void registerRules() {
        // Each TemplateSignature element read creates a UTemplateSignatureImp, which the base
        // rules registered next fill in.
        XmlDigester.addObjectCreate("!*/TemplateSignature", UTemplateSignatureImp.class);
        BaseElement.registerBaseRules("TemplateSignature");
    }
}
