package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseInstanceImp;

/**
 * Writer of UseCaseInstance elements: the model element vocabulary of {@link BaseElement} under the
 * name "UseCaseInstance".
 */
public class UseCaseInstanceElement extends BaseElement {

    public UseCaseInstanceElement(UUseCaseInstance value) {
        super(value);
        // Set after super(value), so this name is the one written.
        elementName = "UseCaseInstance";
    }

    /**
     * Registers the rules that read UseCaseInstance elements back.
     */
    public static void registerRules() {
        // Each UseCaseInstance element read creates a UUseCaseInstanceImp, which the base rules
        // registered next fill in.
        XmlDigester.addObjectCreate("!*/UseCaseInstance", UUseCaseInstanceImp.class);
        BaseElement.registerBaseRules("UseCaseInstance");
    }
}
