package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;

public class GeneralizationPresentationHandler extends LinkPresentationXmiBase {

	// JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation
	private IGeneralizationPresentation presentation;

	public GeneralizationPresentationHandler() {
	}

	public GeneralizationPresentationHandler(IGeneralizationPresentation element) {
		super(element);
		this.elementName = "GeneralizationPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/GeneralizationPresentation",
				GeneralizationPresentation.class);
		ClassNameRules.registerName("GeneralizationPresentation");
		CompositeBaseRules.registerComposite("GeneralizationPresentation");
		LinkPresentationXmiBase.registerLinkRules("GeneralizationPresentation");
	}

}
