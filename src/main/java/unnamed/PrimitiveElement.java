package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

/**
 * Writer of Primitive elements: the model element vocabulary of {@link BaseElement} under the name
 * "Primitive".
 */
public class PrimitiveElement extends BaseElement {

    public PrimitiveElement(UPrimitive value) {
        super(value);
        elementName = "Primitive";
    }
}
