package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;

/**
 * Writer of a data type in the XMI for Rose: the model element vocabulary of {@link BaseElement}
 * under the element name a subclass sets.
 */
public class DataTypeBaseWriter extends BaseElement {

    public DataTypeBaseWriter(UDataType dataType) {
        super(dataType);
        // Overrides whatever element name the superclass constructor left in elementName.
        elementName = "DataType";
    }
}
