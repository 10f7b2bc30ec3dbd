/*
 * Round-trips multiplicities through XMI: write emits nested start and end elements through
 * XmiWriter with one empty MultiplicityRange per range, its bounds as decimal text, and
 * registerRules sets up digester rules that rebuild a UMultiplicity, add each range to it and set
 * it on the enclosing structural feature or association end.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a multiplicity inside the property element "parent.multiplicity" as a Multiplicity with
 * its ranges (lower and upper bound, -1 for no bound); {@link #registerRules} reads it back.
 */
public class MultiplicityWriter {

    public static void write(String namespace, String parent, UMultiplicity multiplicity) {
        // Nothing, not even the property element, is written for a null multiplicity or one
        // without ranges.
        if (multiplicity == null || multiplicity.getMultiplicityRanges().isEmpty()) {
            return;
        }
        XmiWriter.startElement(namespace, parent + ".multiplicity");
        XmiWriter.startElement(XmiWriter.UML, "Multiplicity");
        XmiWriter.startElement(XmiWriter.UML, "Multiplicity.range");
        for (Object o : multiplicity.getMultiplicityRanges()) {
            UMultiplicityRange range = (UMultiplicityRange) o;
            AttributesImpl atts = new AttributesImpl();
            // Bounds are written as plain integers, so a range from 0 with no upper bound gives
            // lower "0" and upper "-1".
            XmiWriter.addAttribute(atts, "lower", String.valueOf(range.getLower()));
            XmiWriter.addAttribute(atts, "upper", String.valueOf(range.getUpper()));
            XmiWriter.writeEmptyElement(XmiWriter.UML, "MultiplicityRange", atts);
        }
        XmiWriter.endElement(XmiWriter.UML, "Multiplicity.range");
        XmiWriter.endElement(XmiWriter.UML, "Multiplicity");
        XmiWriter.endElement(namespace, parent + ".multiplicity");
    }

    /** Registers the rules that read multiplicities of features and association ends back. */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Multiplicity", UMultiplicity.class);
        XmlDigester.getDigester().addFactoryCreate("!*/MultiplicityRange", new AbstractObjectCreationFactory() {
            @Override
            public Object createObject(Attributes attributes) {
                // Bounds are trimmed before parsing; a missing or non-numeric bound fails with an
                // exception.
                return new UMultiplicityRange(Integer.parseInt(attributes.getValue("lower").trim()),
                        Integer.parseInt(attributes.getValue("upper").trim()));
            }
        });
        // Each built range is added to the Multiplicity above it on the digester stack; the
        // finished Multiplicity is then set on the feature or end that owns the property element.
        XmlDigester.addSetNext("!*/Multiplicity.range/?", "addMultiplicityRange", UMultiplicityRange.class.getName());
        XmlDigester.addSetNext("!*/StructuralFeature.multiplicity/?", "setMultiplicity", UMultiplicity.class.getName());
        XmlDigester.addSetNext("!*/AssociationEnd.multiplicity/?", "setMultiplicity", UMultiplicity.class.getName());
    }
}
