/*
 * Pseudo-state handler for exit point presentations with no attributes beyond the base class.
 * Writing runs through PseudoStatePresentationHandler under the tag "ExitPointPresentation".
 * registerRules sets up creation, class-name, composite, size and presentation rules for that tag.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;

public class ExitPointPresentationHandler extends PseudoStatePresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation
	private IExitPointPresentation presentation;

	public ExitPointPresentationHandler() {
	}

	public ExitPointPresentationHandler(IExitPointPresentation element) {
		super(element);
		this.elementName = "ExitPointPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/ExitPointPresentation",
				ExitPointPresentation.class);
		ClassNameRules.registerName("ExitPointPresentation");
		CompositeBaseRules.registerComposite("ExitPointPresentation");
		RectPresentationHandler.addSizeRules("ExitPointPresentation");
		PresentationHandler.registerPresentation("ExitPointPresentation");
	}

}
