/*
 * Writes header cell presentations to XMI and registers the rules that read them back.
 * writeAttributes adds the header type and visibility to the cell base attributes. writeChildren
 * writes the base children, then a reference to the parent header cell, then the sub-element
 * collection. registerRules mirrors this: header attributes through registerHeaderRules, the
 * parent through setParent, and sub-elements through addSubElement.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class HeaderCellPresentationHandler extends CellBaseHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation
	private IHeaderCellPresentation presentation;

	public HeaderCellPresentationHandler() {
	}

	public HeaderCellPresentationHandler(IHeaderCellPresentation element) {
		super(element);
		this.elementName = "HeaderCellPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	@Override
	protected void writeAttributes(AttributesImpl atts) {
		super.writeAttributes(atts);
		String v1 = String.valueOf(presentation.getHeaderType());
		XmiWriter.addAttribute(atts, "headerType", v1);
		// Both values go through String.valueOf, so visible is written as "true" or "false" and
		// the header type as its string form.
		String v2 = String.valueOf(presentation.isVisible());
		XmiWriter.addAttribute(atts, "visible", v2);
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/HeaderCellPresentation",
				HeaderCellPresentation.class);
		ClassNameRules.registerName("HeaderCellPresentation");
		CompositeBaseRules.registerComposite("HeaderCellPresentation");
		CellBaseHandler.addBaseRules("HeaderCellPresentation");
		registerHeaderRules("HeaderCellPresentation");
		// Objects nested under the parent wrapper are handed to the enclosing header cell through
		// setParent, while those under subElements are added through addSubElement.
		XmlDigester.addSetNext("!*/HeaderCellPresentation.parent/?",
				"setParent",
				IHeaderCellPresentation.class.getName());
		XmlDigester.addSetNext("!*/HeaderCellPresentation.subElements/?",
				"addSubElement",
				IJomtPresentation.class.getName());
	}

	public static void registerHeaderRules(String v) {
		String path = "!*/" + v;
		XmlDigester.addSetProperties(path,
				"headerType", "headerType");
		XmlDigester.addSetProperties(path,
				"visible", "visible");
	}

	@Override
	protected void writeChildren() throws SAXException {
		super.writeChildren();
		IHeaderCellPresentation p1 = presentation.getParent();
		// A header cell without a parent writes no HeaderCellPresentation.parent element at all.
		if (p1 != null) {
			XmiWriter.startElement("http://xmlns.example/namespace/", "HeaderCellPresentation.parent");
			writeReference(p1);
			XmiWriter.endElement("http://xmlns.example/namespace/", "HeaderCellPresentation.parent");
		}

		List col = presentation.getAllSubElements();
		// A null or empty sub-element list writes no subElements wrapper.
		if (col != null && col.size() > 0) {
			writeCollection("HeaderCellPresentation.subElements", col); //$NON-NLS-1$
		}

	}

}
