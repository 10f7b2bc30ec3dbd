/*
 * Pseudo-state handler for decision presentations that adds no attributes of its own. Writing
 * relies on PseudoStatePresentationHandler with the tag "DecisionPresentation", and registerRules
 * sets up creation, class-name, composite, size and presentation rules for that tag when reading.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation;

public class DecisionPresentationHandler extends PseudoStatePresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation
	private IDecisionPresentation presentation;

	public DecisionPresentationHandler() {
	}

	public DecisionPresentationHandler(IDecisionPresentation element) {
		super(element);
		this.elementName = "DecisionPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/DecisionPresentation", DecisionPresentation.class);
		ClassNameRules.registerName("DecisionPresentation");
		CompositeBaseRules.registerComposite("DecisionPresentation");
		RectPresentationHandler.addSizeRules("DecisionPresentation");
		PresentationHandler.registerPresentation("DecisionPresentation");
	}

}
