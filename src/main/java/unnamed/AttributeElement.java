package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;

/**
 * Writer of Attribute elements: the model element vocabulary of {@link BaseElement} under the name
 * "Attribute".
 */
public class AttributeElement extends BaseElement {

    public AttributeElement(UAttribute value) {
        super(value);
        elementName = "Attribute";
    }

    /**
     * Registers the rules that read Attribute elements back.
     */
    public static void registerRules() {
        // The object is created first, so the shared rules registered next set its properties and
        // link it to its holder.
        XmlDigester.addObjectCreate("!*/Attribute", UAttributeImp.class);
        BaseElement.registerBaseRules("Attribute");
    }
}
