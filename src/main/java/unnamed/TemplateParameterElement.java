package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterImp;

/**
 * Writer of TemplateParameter elements: the model element vocabulary of {@link BaseElement} under
 * the name "TemplateParameter".
 */
public class TemplateParameterElement extends BaseElement {

    public TemplateParameterElement(UTemplateParameter value) {
        super(value);
        // Set after super(value), so this name is the one written.
        elementName = "TemplateParameter";
    }

    /**
     * Registers the rules that read TemplateParameter elements back.
     */
    public static void registerRules() {
        // Each TemplateParameter element read creates a UTemplateParameterImp, which the base
        // rules registered next fill in.
        XmlDigester.addObjectCreate("!*/TemplateParameter", UTemplateParameterImp.class);
        BaseElement.registerBaseRules("TemplateParameter");
    }
}
