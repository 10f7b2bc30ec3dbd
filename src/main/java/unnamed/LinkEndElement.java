package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEndImp;

/**
 * Writer of LinkEnd elements: the model element vocabulary of {@link BaseElement} under the name
 * "LinkEnd".
 */
public class LinkEndElement extends BaseElement {

    public LinkEndElement(ULinkEnd value) {
        super(value);
        // Tag name for writing; registerRules registers this same name, so the two must stay
        // equal.
        elementName = "LinkEnd";
    }

    /**
     * Registers the rules that read LinkEnd elements back.
     */
    public static void registerRules() {
        // A LinkEnd is read back as a ULinkEndImp, which the base rules then fill in.
        XmlDigester.addObjectCreate("!*/LinkEnd", ULinkEndImp.class);
        BaseElement.registerBaseRules("LinkEnd");
    }
}
