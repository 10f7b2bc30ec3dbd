/*
 * Writes a generalization group presentation. Its bundled direction becomes an attribute, and its
 * source end point becomes a nested element holding two XMI.field text children, x then y.
 * registerGeneralizationGroupRules reads these back: the attribute through a property rule and the
 * nested element through a field rule that builds a Pnt2d. Reading and writing must therefore
 * agree on both the element name and the field order.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class GeneralizationGroupPresentationHandler extends CompositeJomtPresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation
	private IGeneralizationGroupPresentation presentation;

	public GeneralizationGroupPresentationHandler() {
	}

	public GeneralizationGroupPresentationHandler(IGeneralizationGroupPresentation element) {
		super(element);
		this.elementName = "GeneralizationGroupPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	@Override
	protected void writeAttributes(AttributesImpl atts) {
		super.writeAttributes(atts);
		String v1 = String.valueOf(presentation.getBundledDirection());
		XmiWriter.addAttribute(atts, "bundledDirection", v1);
	}

	@Override
	protected void writeChildren() throws SAXException {
		super.writeChildren();

		// Combines the stored source end coordinates into one Pnt2d, whose x and y fields give the
		// two texts written below.
		Pnt2d p1 = new Pnt2d(presentation.getSourceEndX(),
							 presentation.getSourceEndY());
		XmiWriter.startElement("http://xmlns.example/namespace/", "GeneralizationGroupPresentation.sourceEnd");
		String v1 = String.valueOf(p1.x);
		// The first XMI.field is x and the second is y; for a point with x 3 and y 7, the text of
		// 3 is written before that of 7.
		XmiWriter.writeTextElement("", "XMI.field", v1);
		String v2 = String.valueOf(p1.y);
		XmiWriter.writeTextElement("", "XMI.field", v2);
		XmiWriter.endElement("http://xmlns.example/namespace/", "GeneralizationGroupPresentation.sourceEnd");
	}

	public static void registerGeneralizationGroupRules() {
		XmlDigester.addObjectCreate("!*/GeneralizationGroupPresentation",
				GeneralizationGroupPresentation.class);
		ClassNameRules.registerName("GeneralizationGroupPresentation");
		CompositeBaseRules.registerComposite("GeneralizationGroupPresentation");
		XmlDigester.addSetProperties("!*/GeneralizationGroupPresentation",
				"bundledDirection", "bundledDirection");
		// Restores the sourceEnd element as a Pnt2d; the pattern must match the element name
		// written in writeChildren.
		XmlDigester.addFieldRule("!*/GeneralizationGroupPresentation.sourceEnd",
				"sourceEnd", Pnt2d.class, false);
	}

}
