package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;

/**
 * Writer of Message elements: the model element vocabulary of {@link BaseElement} under the name
 * "Message".
 */
public class MessageElement extends BaseElement {

    public MessageElement(UMessage value) {
        super(value);
        // Tag name for writing; registerRules must register this same name.
        elementName = "Message";
    }

    /**
     * Registers the rules that read Message elements back.
     */
    public static void registerRules() {
        // A Message is read back as a UMessageImp, which the base rules then fill in.
        XmlDigester.addObjectCreate("!*/Message", UMessageImp.class);
        BaseElement.registerBaseRules("Message");
    }
}
