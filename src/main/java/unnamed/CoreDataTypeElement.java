package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataTypeImp;

/**
 * Writer of DataType elements: the model element vocabulary of {@link BaseElement} under the name
 * "DataType".
 */
public class CoreDataTypeElement extends BaseElement {

    public CoreDataTypeElement(UDataType value) {
        super(value);
        elementName = "DataType";
    }

    /**
     * Registers the rules that read DataType elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/DataType", UDataTypeImp.class);
        BaseElement.registerBaseRules("DataType");
    }
}
