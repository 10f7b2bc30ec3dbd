package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;

/**
 * Writer of Operation elements: the model element vocabulary of {@link BaseElement} under the name
 * "Operation".
 */
public class OperationElement extends BaseElement {

    public OperationElement(UOperation value) {
        super(value);
        elementName = "Operation";
    }

    /**
     * Registers the rules that read Operation elements back.
     */
    public static void registerRules() {
        // The element name written above must equal the pattern here, or written operations are
        // not read back.
        XmlDigester.addObjectCreate("!*/Operation", UOperationImp.class);
        BaseElement.registerBaseRules("Operation");
    }
}
