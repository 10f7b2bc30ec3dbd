/*
 * Writes a containment group presentation. Its bundled direction becomes an attribute, and its
 * source end point becomes a nested element holding two XMI.field text children, x then y.
 * registerContainmentGroupRules reads both back: the attribute through a property rule and the
 * nested element through a field rule that builds a Pnt2d. The x-then-y order must therefore match
 * on both sides.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ContainmentGroupPresentationHandler extends CompositeJomtPresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation
	private IContainmentGroupPresentation presentation;

	public ContainmentGroupPresentationHandler() {
	}

	public ContainmentGroupPresentationHandler(IContainmentGroupPresentation element) {
		super(element);
		this.elementName = "ContainmentGroupPresentation"; //$NON-NLS-1$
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

		// Packs the stored source end coordinates into one Pnt2d, whose x and y fields supply the
		// two texts written below.
		Pnt2d p1 = new Pnt2d(presentation.getSourceEndX(),
							 presentation.getSourceEndY());
		XmiWriter.startElement("http://xmlns.example/namespace/", "ContainmentGroupPresentation.sourceEnd");
		String v1 = String.valueOf(p1.x);
		// Position carries the meaning: the first XMI.field holds x and the second holds y, so a
		// point with x 10 and y 20 writes the text of 10 first and then that of 20.
		XmiWriter.writeTextElement("", "XMI.field", v1);
		String v2 = String.valueOf(p1.y);
		XmiWriter.writeTextElement("", "XMI.field", v2);
		XmiWriter.endElement("http://xmlns.example/namespace/", "ContainmentGroupPresentation.sourceEnd");
	}

	public static void registerContainmentGroupRules() {
		XmlDigester.addObjectCreate("!*/ContainmentGroupPresentation",
				ContainmentGroupPresentation.class);
		ClassNameRules.registerName("ContainmentGroupPresentation");
		CompositeBaseRules.registerComposite("ContainmentGroupPresentation");
		XmlDigester.addSetProperties("!*/ContainmentGroupPresentation",
				"bundledDirection", "bundledDirection");
		// Reads the sourceEnd element back into a Pnt2d; the pattern must match the element name
		// passed to startElement in writeChildren.
		XmlDigester.addFieldRule("!*/ContainmentGroupPresentation.sourceEnd",
				"sourceEnd", Pnt2d.class, false);
	}

}
