package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UMethod;
import JP.co.obnevio.caddies.uml.Foundation.Core.UMethodImp;

/**
 * Writer of Method elements: the model element vocabulary of {@link BaseElement} under the name
 * "Method".
 */
public class MethodElement extends BaseElement {

    public MethodElement(UMethod value) {
        super(value);
        // Tag name for writing; registerRules uses the same name.
        elementName = "Method";
    }

    /**
     * Registers the rules that read Method elements back.
     */
    public static void registerRules() {
        // A Method is read back as a UMethodImp, which the base rules then fill in.
        XmlDigester.addObjectCreate("!*/Method", UMethodImp.class);
        BaseElement.registerBaseRules("Method");
    }
}
