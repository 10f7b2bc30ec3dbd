package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Writer of Primitive elements: the model element vocabulary of {@link BaseElement} under the name
 * "Primitive".
 */
public class PrimitiveElement extends BaseElement {

    public PrimitiveElement(UPrimitive value) {
        super(value);
        elementName = "Primitive";
    }

    /**
     * Registers the rule that reads a Primitive reference back as the shared primitive of its id,
     * which is its name.
     */
    public static void registerRules() {
        // A factory rule, not an object-create rule, so a reference never makes a new primitive.
        XmlDigester.getDigester().addFactoryCreate("!*/Primitive", new AbstractObjectCreationFactory() {
            @Override
            public Object createObject(Attributes attributes) {
                // The idref holds the primitive's name, so every reference to one name resolves to
                // the same primitive getPrimitive gives back.
                return JUPrimitive.getPrimitive(attributes.getValue("xmi.idref"));
            }
        });
    }
}
