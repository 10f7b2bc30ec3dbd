/*
 * State handler for final state presentations. Writing is inherited from StatePresentationHandler
 * under the tag "FinalStatePresentation". registerRules sets up creation, class-name, composite,
 * size and presentation rules, plus the action visibility rules from StatePresentationHandler. It
 * registers no offset or depth rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;

public class FinalStatePresentationHandler extends StatePresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation
	private IFinalStatePresentation presentation;

	public FinalStatePresentationHandler() {
	}

	public FinalStatePresentationHandler(IFinalStatePresentation element) {
		super(element);
		this.elementName = "FinalStatePresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/FinalStatePresentation",
				FinalStatePresentation.class);
		ClassNameRules.registerName("FinalStatePresentation");
		CompositeBaseRules.registerComposite("FinalStatePresentation");
		RectPresentationHandler.addSizeRules("FinalStatePresentation");
		PresentationHandler.registerPresentation("FinalStatePresentation");
		StatePresentationHandler.addActionVisibilityRules("FinalStatePresentation");
	}

}
