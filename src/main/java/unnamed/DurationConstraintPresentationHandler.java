/*
 * Link handler for duration constraint presentations. It keeps no element field of its own: the
 * constructor only passes the element to LinkPresentationXmiBase and sets the tag. registerRules
 * sets up creation, class-name, composite and link rules for "DurationConstraintPresentation".
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;

public class DurationConstraintPresentationHandler extends LinkPresentationXmiBase {

	public DurationConstraintPresentationHandler() {
	}

	public DurationConstraintPresentationHandler(IDurationConstraintPresentation element) {
		super(element);
		this.elementName = "DurationConstraintPresentation"; //$NON-NLS-1$
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/DurationConstraintPresentation",
				DurationConstraintPresentation.class);
		ClassNameRules.registerName("DurationConstraintPresentation");
		CompositeBaseRules.registerComposite("DurationConstraintPresentation");
		LinkPresentationXmiBase.registerLinkRules("DurationConstraintPresentation");
	}

}
