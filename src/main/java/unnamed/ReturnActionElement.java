package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReturnAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReturnActionImp;

/**
 * Writer of ReturnAction elements: the model element vocabulary of {@link ActionElement} under the
 * name "ReturnAction".
 */
public class ReturnActionElement extends ActionElement {

    public ReturnActionElement(UReturnAction value) {
        super(value);
        // Set after super(), so it replaces the element name the action constructor gave.
        elementName = "ReturnAction";
    }

    /**
     * Registers the rules that read ReturnAction elements back.
     */
    public static void registerRules() {
        // Creation comes first; the base and action property rules that follow both act on this
        // object.
        XmlDigester.addObjectCreate("!*/ReturnAction", UReturnActionImp.class);
        BaseElement.registerBaseRules("ReturnAction");
        ActionElement.registerPropertyRules("ReturnAction");
    }
}
