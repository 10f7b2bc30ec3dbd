/*
 * Link handler for dependency presentations. The constructor sets the XMI tag
 * "DependencyPresentation" for writing, and registerRules sets up object creation, the class name,
 * composite handling and the shared link rules from LinkPresentationXmiBase under that tag for
 * reading.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;

public class DependencyPresentationHandler extends LinkPresentationXmiBase {

	// JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation
	private IDependencyPresentation presentation;

	public DependencyPresentationHandler() {
	}

	public DependencyPresentationHandler(IDependencyPresentation element) {
		super(element);
		this.elementName = "DependencyPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/DependencyPresentation",
				DependencyPresentation.class);
		ClassNameRules.registerName("DependencyPresentation");
		CompositeBaseRules.registerComposite("DependencyPresentation");
		LinkPresentationXmiBase.registerLinkRules("DependencyPresentation");
	}

}
