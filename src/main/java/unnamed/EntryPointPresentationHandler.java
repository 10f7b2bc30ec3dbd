/*
 * Pseudo-state handler for entry point presentations with no attributes beyond the base class.
 * Writing uses PseudoStatePresentationHandler under the tag "EntryPointPresentation".
 * registerRules sets up creation, class-name, composite, size and presentation rules for that tag
 * when reading.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.EntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;

public class EntryPointPresentationHandler extends PseudoStatePresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation
	private IEntryPointPresentation presentation;

	public EntryPointPresentationHandler() {
	}

	public EntryPointPresentationHandler(IEntryPointPresentation element) {
		super(element);
		this.elementName = "EntryPointPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/EntryPointPresentation", EntryPointPresentation.class);
		ClassNameRules.registerName("EntryPointPresentation");
		CompositeBaseRules.registerComposite("EntryPointPresentation");
		RectPresentationHandler.addSizeRules("EntryPointPresentation");
		PresentationHandler.registerPresentation("EntryPointPresentation");
	}

}
