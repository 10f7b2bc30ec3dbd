package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPortImp;

/**
 * Writer of Port elements: the model element vocabulary of {@link BaseElement} under the name
 * "Port".
 */
public class PortElement extends BaseElement {

    public PortElement(UPort value) {
        super(value);
        elementName = "Port";
    }

    /**
     * Registers the rules that read Port elements back.
     */
    public static void registerRules() {
        // The creating rule comes before the base rules, which act on the object it pushes.
        XmlDigester.addObjectCreate("!*/Port", UPortImp.class);
        BaseElement.registerBaseRules("Port");
    }
}
