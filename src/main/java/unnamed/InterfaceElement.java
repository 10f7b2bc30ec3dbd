package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * Writer of Interface elements: the model element vocabulary of {@link BaseElement} under the name
 * "Interface".
 */
public class InterfaceElement extends BaseElement {

    public InterfaceElement(UClassifier value) {
        super(value);
        elementName = "Interface";
    }

    /**
     * Registers the rules that read Interface elements back.
     */
    public static void registerRules() {
        // Interface elements are read back as plain UClassifierImp objects; no separate interface
        // class is created.
        XmlDigester.addObjectCreate("!*/Interface", UClassifierImp.class);
        BaseElement.registerBaseRules("Interface");
    }
}
