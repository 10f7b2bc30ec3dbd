/*
 * Writes and reads the XMI form of a line presentation. On save, the inherited composite
 * attributes and children are written first, then an optional baseColor element holding the body
 * colour as three XMI.field values. On load, registerRules sets up digester rules that create a
 * LinePresentation for any LinePresentation element, apply the id and composite rules, copy three
 * line attributes into properties and turn the baseColor element into the bodyColor bean.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class LinePresentationHandler extends CompositeBaseRules {
    private ILinePresentation presentation;

	/**
	 * Constructor LinePresentationHandler
	 *
	 *
	 */
	public LinePresentationHandler() {
	}

	/**
	 * Constructor LinePresentationHandler
	 *
	 *
	 * @param content
	 *
	 */
	public LinePresentationHandler(ILinePresentation content) {
		super(content);
		elementName = "LinePresentation";
        presentation = content;
	}

    /**
     * addAttributes
     *
     *
     * @param attributes
     *
     */
    @Override
    protected void addAttributes(AttributesImpl attributes) {
        super.addAttributes(attributes);
    }

    /**
     * Method writeChildren
     *
     *
     * @throws SAXException
     *
     */
    @Override
    public void writeChildren()
            throws SAXException {
        super.writeChildren();

        // A null body colour leaves out the baseColor element entirely.
        ColorHandler color = presentation.getBodyColor();
        if(color != null){
        	int r = color.getRed();
        	int g = color.getGreen();
        	int b = color.getBlue();
           xmiWriter.startElement("http://xmi.example/namespace/",
		   "LinePresentation.baseColor");
		   // Fields are written green, blue, then red; whatever reads baseColor gets them in this
		   // document order, so reordering these calls changes the stored sequence.
		   xmiWriter.writeElement("",
		   "XMI.field",
		   String.valueOf(g));
		   xmiWriter.writeElement("",
		   "XMI.field",
		   String.valueOf(b));
		   xmiWriter.writeElement("",
		   "XMI.field",
		   String.valueOf(r));
		   xmiWriter.endElement("http://xmi.example/namespace/",
		   "LinePresentation.baseColor");
        }

    }

    /**
     * Method registerRules
     *
     */
    public static void registerRules() {
        // add FileRule
        XmlDigester.addObjectCreate("!*/" + "LinePresentation",
        		LinePresentation.class);
        // add Id
        ReferenceWriter.addIdProperties("LinePresentation");
		// add PresentationRule
		CompositeBaseRules.registerBaseRules("LinePresentation");

		// For the arrows the attribute names differ from the property names: lineStartArrow sets
		// startArrow and lineEndArrow sets endArrow.
		XmlDigester.addSetProperties("!*/LinePresentation", "lineType", "lineType");
		XmlDigester.addSetProperties("!*/LinePresentation", "lineStartArrow", "startArrow");
		XmlDigester.addSetProperties("!*/LinePresentation", "lineEndArrow", "endArrow");
		XmlDigester.addBeanRule("!*/LinePresentation.baseColor",
				"bodyColor", ColorHandler.class, false);
	}
}
