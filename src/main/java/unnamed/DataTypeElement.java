package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;

/**
 * Writer of DataType elements: the model element vocabulary of {@link BaseElement} under the name
 * "DataType".
 */
public class DataTypeElement extends BaseElement {

    public DataTypeElement(UDataType value) {
        super(value);
        // This writer and DataTypeBaseWriter both write data types under the name DataType.
        elementName = "DataType";
    }
}
