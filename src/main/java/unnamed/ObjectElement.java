package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;

/**
 * Writer of Object elements: the model element vocabulary of {@link BaseElement} under the name
 * "Object".
 */
public class ObjectElement extends BaseElement {

    public ObjectElement(UObject value) {
        super(value);
        elementName = "Object";
    }

    /**
     * Registers the rules that read Object elements back.
     */
    public static void registerRules() {
        // The object is created before the shared base rules are added, so those rules find it on
        // the stack.
        XmlDigester.addObjectCreate("!*/Object", UObjectImp.class);
        BaseElement.registerBaseRules("Object");
    }
}
