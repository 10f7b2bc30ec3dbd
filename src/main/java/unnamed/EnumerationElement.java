package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UEnumeration;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UEnumerationImp;

/**
 * Writer of Enumeration elements: the model element vocabulary of {@link BaseElement} under the
 * name "Enumeration".
 */
public class EnumerationElement extends BaseElement {

    public EnumerationElement(UEnumeration value) {
        super(value);
        elementName = "Enumeration";
    }

    /**
     * Registers the rules that read Enumeration elements back.
     */
    public static void registerRules() {
        // The object is created first, so the base rules registered next have an Enumeration to
        // fill.
        XmlDigester.addObjectCreate("!*/Enumeration", UEnumerationImp.class);
        BaseElement.registerBaseRules("Enumeration");
    }
}
