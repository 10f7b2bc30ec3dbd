package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;

/**
 * Writer of Component elements: the model element vocabulary of {@link BaseElement} under the name
 * "Component".
 */
public class ComponentElement extends BaseElement {

    public ComponentElement(UComponent value) {
        super(value);
        elementName = "Component";
    }

    /**
     * Registers the rules that read Component elements back.
     */
    public static void registerRules() {
        // The model object is created before the shared rules, which fill in its properties.
        XmlDigester.addObjectCreate("!*/Component", UComponentImp.class);
        BaseElement.registerBaseRules("Component");
    }
}
