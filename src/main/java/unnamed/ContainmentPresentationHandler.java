/*
 * Link handler for containment presentations. The constructor fixes the XMI tag
 * "ContainmentPresentation", and registerRules sets up object creation, the class name, composite
 * handling and the shared link rules from LinkPresentationXmiBase for that tag. Writing is left to
 * the inherited link code.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;

public class ContainmentPresentationHandler extends LinkPresentationXmiBase {

	// JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation
	private IContainmentPresentation presentation;

	public ContainmentPresentationHandler() {
	}

	public ContainmentPresentationHandler(IContainmentPresentation element) {
		super(element);
		this.elementName = "ContainmentPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/ContainmentPresentation",
				ContainmentPresentation.class);
		ClassNameRules.registerName("ContainmentPresentation");
		CompositeBaseRules.registerComposite("ContainmentPresentation");
		LinkPresentationXmiBase.registerLinkRules("ContainmentPresentation");
	}

}
