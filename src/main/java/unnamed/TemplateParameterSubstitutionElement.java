package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstitionImp;

/**
 * Writer of TemplateParameterSubstitution elements: the model element vocabulary of {@link
 * BaseElement} under the name "TemplateParameterSubstitution".
 */
public class TemplateParameterSubstitutionElement extends BaseElement {

    public TemplateParameterSubstitutionElement(UTemplateParameterSubstition value) {
        super(value);
        // Set after super(value), so this name is the one written.
        elementName = "TemplateParameterSubstitution";
    }

    /**
     * Registers the rules that read TemplateParameterSubstitution elements back.
     */
    public static void registerRules() {
        // Each TemplateParameterSubstitution element read creates a
        // UTemplateParameterSubstitionImp; the base rules registered next then fill it in.
        XmlDigester.addObjectCreate("!*/TemplateParameterSubstitution", UTemplateParameterSubstitionImp.class);
        BaseElement.registerBaseRules("TemplateParameterSubstitution");
    }
}
