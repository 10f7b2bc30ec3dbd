/*
 * Writes and reads composite state presentations, extending the state handler with horizontal and
 * vertical offset strings. writeAttributes adds the two offsets after the inherited attributes.
 * registerOffsetRules maps the same two attribute names back to properties when reading, so both
 * sides must keep identical names.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;

import org.xml.sax.helpers.AttributesImpl;

public class CompositeStatePresentationHandler extends StatePresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation
	private ICompositeStatePresentation presentation;

	public CompositeStatePresentationHandler() {
	}

	public CompositeStatePresentationHandler(ICompositeStatePresentation element) {
		super(element);
		this.elementName = "CompositeStatePresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/CompositeStatePresentation",
				CompositeStatePresentation.class);
		ClassNameRules.registerName("CompositeStatePresentation");
		CompositeBaseRules.registerComposite("CompositeStatePresentation");
		RectPresentationHandler.addSizeRules("CompositeStatePresentation");
		PresentationHandler.registerPresentation("CompositeStatePresentation");
		StatePresentationHandler.addActionVisibilityRules("CompositeStatePresentation");
		registerOffsetRules("CompositeStatePresentation");
		// The depth attribute is read into the depthDirectly property, not the depth property.
		XmlDigester.addSetProperties("!*/CompositeStatePresentation", "depth", "depthDirectly");
	}

	public static void registerOffsetRules(String str) {
		String path = "!*/" + str;
		XmlDigester.addSetProperties(path,
				"horizontalOffsetString", "horizontalOffsetString");
		XmlDigester.addSetProperties(path,
				"verticalOffsetString", "verticalOffsetString");
	}

	@Override
	protected void writeAttributes(AttributesImpl atts) {
		super.writeAttributes(atts);
		String v1 = presentation.getHorizontalOffsetString();
		// The attribute names written here must match those registered in registerOffsetRules, or
		// the offsets would not be restored on reading.
		XmiWriter.addAttribute(atts, "horizontalOffsetString", v1);
		String v2 = presentation.getVerticalOffsetString();
		XmiWriter.addAttribute(atts, "verticalOffsetString", v2);
	}

}
