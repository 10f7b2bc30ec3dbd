package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPointImp;

/**
 * Writer of ExtensionPoint elements: the model element vocabulary of {@link BaseElement} under the
 * name "ExtensionPoint".
 */
public class ExtensionPointElement extends BaseElement {

    public ExtensionPointElement(UExtensionPoint value) {
        super(value);
        elementName = "ExtensionPoint";
    }

    /**
     * Registers the rules that read ExtensionPoint elements back.
     */
    public static void registerRules() {
        // Registered before the base rules so that the ExtensionPoint object is created before
        // they read the shared model element attributes into it.
        XmlDigester.addObjectCreate("!*/ExtensionPoint", UExtensionPointImp.class);
        BaseElement.registerBaseRules("ExtensionPoint");
    }
}
