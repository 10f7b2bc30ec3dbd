/*
 * Pseudo-state handler for deep history presentations with no attributes of its own. Output comes
 * from PseudoStatePresentationHandler under the tag "DeepHistoryPresentation". registerRules sets
 * up creation, class-name, composite, size and presentation rules for the same tag so the element
 * can be read back.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;

public class DeepHistoryPresentationHandler extends PseudoStatePresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation
	private IDeepHistoryPresentation presentation;

	public DeepHistoryPresentationHandler() {
	}

	public DeepHistoryPresentationHandler(IDeepHistoryPresentation element) {
		super(element);
		this.elementName = "DeepHistoryPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/DeepHistoryPresentation",
				DeepHistoryPresentation.class);
		ClassNameRules.registerName("DeepHistoryPresentation");
		CompositeBaseRules.registerComposite("DeepHistoryPresentation");
		RectPresentationHandler.addSizeRules("DeepHistoryPresentation");
		PresentationHandler.registerPresentation("DeepHistoryPresentation");
	}

}
