package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstanceImp;

/**
 * Writer of NodeInstance elements: the model element vocabulary of {@link BaseElement} under the
 * name "NodeInstance".
 */
public class NodeInstanceElement extends BaseElement {

    public NodeInstanceElement(UNodeInstance value) {
        super(value);
        elementName = "NodeInstance";
    }

    /**
     * Registers the rules that read NodeInstance elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/NodeInstance", UNodeInstanceImp.class);
        // Registered after the create rule, so the base rules act on the new UNodeInstanceImp.
        BaseElement.registerBaseRules("NodeInstance");
    }
}
