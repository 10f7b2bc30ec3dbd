/*
 * Pseudo-state handler for fork presentations that also records whether the fork is independent of
 * swimlanes. writeAttributes adds that flag after the inherited attributes, and registerRules maps
 * the same attribute name back to the swimlaneIndepent property when reading.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;

import org.xml.sax.helpers.AttributesImpl;

public class ForkPresentationHandler extends PseudoStatePresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation
	private IForkPresentation presentation;

	public ForkPresentationHandler() {
	}

	public ForkPresentationHandler(IForkPresentation element) {
		super(element);
		this.elementName = "ForkPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	@Override
	protected void writeAttributes(AttributesImpl atts) {
		super.writeAttributes(atts);
		String v1 = String.valueOf(presentation.isSwimlaneIndependent());
		// This attribute name must stay identical to the one in registerRules, or a written flag
		// would not be read back.
		XmiWriter.addAttribute(atts, "isSwimlaneIndepent", v1);
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/ForkPresentation",
				ForkPresentation.class);
		ClassNameRules.registerName("ForkPresentation");
		CompositeBaseRules.registerComposite("ForkPresentation");
		RectPresentationHandler.addSizeRules("ForkPresentation");
		PresentationHandler.registerPresentation("ForkPresentation");
		XmlDigester.addSetProperties("!*/ForkPresentation",
				"isSwimlaneIndepent", "swimlaneIndepent");
	}

}
