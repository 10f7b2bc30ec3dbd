package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USendAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USendActionImp;

/**
 * Writer of SendAction elements: the model element vocabulary of {@link ActionElement} under the
 * name "SendAction".
 */
public class SendActionElement extends ActionElement {

    public SendActionElement(USendAction value) {
        super(value);
        // Set after super(), so it replaces the element name the action constructor gave.
        elementName = "SendAction";
    }

    /**
     * Registers the rules that read SendAction elements back.
     */
    public static void registerRules() {
        // Creation comes first; the base and action property rules that follow both act on this
        // object.
        XmlDigester.addObjectCreate("!*/SendAction", USendActionImp.class);
        BaseElement.registerBaseRules("SendAction");
        ActionElement.registerPropertyRules("SendAction");
    }
}
