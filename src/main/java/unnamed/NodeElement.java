package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNodeImp;

/**
 * Writer of Node elements: the model element vocabulary of {@link BaseElement} under the name
 * "Node".
 */
public class NodeElement extends BaseElement {

    public NodeElement(UNode value) {
        super(value);
        elementName = "Node";
    }

    /**
     * Registers the rules that read Node elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Node", UNodeImp.class);
        // Registered after the create rule, so the base rules act on the new UNodeImp.
        BaseElement.registerBaseRules("Node");
    }
}
