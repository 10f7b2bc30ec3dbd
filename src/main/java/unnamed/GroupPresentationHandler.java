/*
 * Group presentation handler built on the composite handler, with the tag "GroupPresentation".
 * registerGroupRules sets up creation and the class name for that tag and reads the depth
 * attribute directly into the depth property.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.GroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGroupPresentation;

public class GroupPresentationHandler extends CompositeJomtPresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IGroupPresentation
	private IGroupPresentation presentation;

	public GroupPresentationHandler() {
	}

	public GroupPresentationHandler(IGroupPresentation element) {
		super(element);
		this.elementName = "GroupPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerGroupRules() {
		XmlDigester.addObjectCreate("!*/GroupPresentation", GroupPresentation.class);
		ClassNameRules.registerName("GroupPresentation");
		XmlDigester.addSetProperties("!*/GroupPresentation", "depth", "depth");
	}

}
