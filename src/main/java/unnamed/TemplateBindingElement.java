package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBindingImp;

/**
 * Writer of TemplateBinding elements: the model element vocabulary of {@link BaseElement} under the
 * name "TemplateBinding".
 */
public class TemplateBindingElement extends BaseElement {

    public TemplateBindingElement(UTemplateBinding value) {
        super(value);
        // Set after super(value), so this name is the one written.
        elementName = "TemplateBinding";
    }

    /**
     * Registers the rules that read TemplateBinding elements back.
     */
    public static void registerRules() {
        // Each TemplateBinding element read creates a UTemplateBindingImp; the base rules
        // registered next fill it in.
        XmlDigester.addObjectCreate("!*/TemplateBinding", UTemplateBindingImp.class);
        BaseElement.registerBaseRules("TemplateBinding");
    }
}
