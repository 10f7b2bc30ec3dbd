package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameterImp;

/**
 * Writer of ClassifierTemplateParameter elements: the model element vocabulary of {@link
 * BaseElement} under the name "ClassifierTemplateParameter".
 */
public class ClassifierTemplateParameterElement extends BaseElement {

    public ClassifierTemplateParameterElement(UClassifierTemplateParameter value) {
        super(value);
        // Set after super so it replaces the base name. It must equal the name registered below,
        // or the element is not read back.
        elementName = "ClassifierTemplateParameter";
    }

    /**
     * Registers the rules that read ClassifierTemplateParameter elements back.
     */
    public static void registerRules() {
        // Makes a UClassifierTemplateParameterImp for each such element before the base rules fill
        // it in.
        XmlDigester.addObjectCreate("!*/ClassifierTemplateParameter", UClassifierTemplateParameterImp.class);
        BaseElement.registerBaseRules("ClassifierTemplateParameter");
    }
}
