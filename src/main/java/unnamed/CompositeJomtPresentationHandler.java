/*
 * Binds composite presentations to the XMI tag "CompositeJomtPresentation". The constructor sets
 * the tag used when writing, and registerRules sets up object creation, the class name and
 * composite handling for that tag when reading.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.CompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;

public class CompositeJomtPresentationHandler extends CompositeBaseRules {

	// JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation
	private ICompositeJomtPresentation presentation;

	public CompositeJomtPresentationHandler() {
	}

	public CompositeJomtPresentationHandler(ICompositeJomtPresentation element) {
		super(element);
		this.elementName = "CompositeJomtPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/CompositeJomtPresentation",
				CompositeJomtPresentation.class);
		ClassNameRules.registerName("CompositeJomtPresentation");
		CompositeBaseRules.registerComposite("CompositeJomtPresentation");
	}

}
