package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UIncludeImp;

/**
 * Writer of Include elements: the model element vocabulary of {@link BaseElement} under the name
 * "Include".
 */
public class IncludeElement extends BaseElement {

    public IncludeElement(UInclude value) {
        super(value);
        elementName = "Include";
    }

    /**
     * Registers the rules that read Include elements back.
     */
    public static void registerRules() {
        // The object is created first so the base rules that follow fill in the new UIncludeImp.
        XmlDigester.addObjectCreate("!*/Include", UIncludeImp.class);
        BaseElement.registerBaseRules("Include");
    }
}
