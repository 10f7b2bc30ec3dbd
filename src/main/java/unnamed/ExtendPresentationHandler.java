/*
 * Link handler for extend presentations. The constructor sets the tag "ExtendPresentation" used
 * when writing, and registerRules sets up creation, class-name, composite and shared link rules
 * from LinkPresentationXmiBase for that tag.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;

public class ExtendPresentationHandler extends LinkPresentationXmiBase {

	// JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation
	private IExtendPresentation presentation;

	public ExtendPresentationHandler() {
	}

	public ExtendPresentationHandler(IExtendPresentation element) {
		super(element);
		this.elementName = "ExtendPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/ExtendPresentation",
				ExtendPresentation.class);
		ClassNameRules.registerName("ExtendPresentation");
		CompositeBaseRules.registerComposite("ExtendPresentation");
		LinkPresentationXmiBase.registerLinkRules("ExtendPresentation");
	}

}
