/*
 * Writes object and class presentations with seven display flags and registers the rules that read
 * them back. writeAttributes appends the flags after the base attributes, each as the text from
 * String.valueOf. registerRules maps each attribute name back to a property after the common
 * creation, size, presentation and base rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;

import org.xml.sax.helpers.AttributesImpl;

public class ObjectClassPresentationHandler extends BasePresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation
	private IObjectClassPresentation presentation;

	public ObjectClassPresentationHandler() {
	}

	public ObjectClassPresentationHandler(IObjectClassPresentation element) {
		super(element);
		this.elementName = "ObjectClassPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	@Override
	protected void writeAttributes(AttributesImpl atts) {
		super.writeAttributes(atts);
		String v1 = String.valueOf(presentation.getClassifierVisibility());
		XmiWriter.addAttribute(atts, "classifierVisibility", v1);
		String v2 = String.valueOf(presentation.getNameVisibility());
		XmiWriter.addAttribute(atts, "nameVisibility", v2);
		String v3 = String.valueOf(presentation.getValueVisibility());
		XmiWriter.addAttribute(atts, "valueVisibility", v3);
		String v4 = String.valueOf(presentation.getAllAttributeVisibility());
		XmiWriter.addAttribute(atts, "allAttributeVisibility", v4);
		String v5 = String.valueOf(presentation.getNoValueAttributeVisibility());
		XmiWriter.addAttribute(atts, "noValueAttributeVisibility", v5);
		String v6 = String.valueOf(presentation.getActive());
		// The attribute is named isActive while the value comes from getActive; registerRules maps
		// isActive back to the active property, so the attribute name and that mapping must change
		// together.
		XmiWriter.addAttribute(atts, "isActive", v6);
		String v7 = String.valueOf(presentation.isIconNotation());
		// iconNotation is taken from isIconNotation and read back into the property of the same
		// name.
		XmiWriter.addAttribute(atts, "iconNotation", v7);
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/ObjectClassPresentation",
				ObjectClassPresentation.class);
		ClassNameRules.registerName("ObjectClassPresentation");
		CompositeBaseRules.registerComposite("ObjectClassPresentation");
		RectPresentationHandler.addSizeRules("ObjectClassPresentation");
		PresentationHandler.registerPresentation("ObjectClassPresentation");
		BasePresentationHandler.addBaseRules("ObjectClassPresentation");
		// Each attribute name below must match the one written in writeAttributes. Six of the
		// seven map to a property of the same name, and isActive maps to active.
		XmlDigester.addSetProperties("!*/ObjectClassPresentation",
				"classifierVisibility", "classifierVisibility");
		XmlDigester.addSetProperties("!*/ObjectClassPresentation",
				"nameVisibility", "nameVisibility");
		XmlDigester.addSetProperties("!*/ObjectClassPresentation",
				"valueVisibility", "valueVisibility");
		XmlDigester.addSetProperties("!*/ObjectClassPresentation",
				"allAttributeVisibility", "allAttributeVisibility");
		XmlDigester.addSetProperties("!*/ObjectClassPresentation",
				"noValueAttributeVisibility", "noValueAttributeVisibility");
		XmlDigester.addSetProperties("!*/ObjectClassPresentation", "isActive",
				"active");
		XmlDigester.addSetProperties("!*/ObjectClassPresentation",
				"iconNotation", "iconNotation");
	}

}
