/*
 * Frame presentation handler that reuses PresentationHandler for writing under the tag
 * "FramePresentation". registerRules sets up creation, class-name, composite, size and
 * presentation rules. It then attaches each object matched under FramePresentation.subElements to
 * the frame through addSubElement, typed as IJomtPresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

public class FramePresentationHandler extends PresentationHandler {

	public FramePresentationHandler(IFramePresentation element) {
		super(element);
		this.elementName = "FramePresentation";//$NON-NLS-1$
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/FramePresentation",
				FramePresentation.class);
		ClassNameRules.registerName("FramePresentation");
		CompositeBaseRules.registerComposite("FramePresentation");
		RectPresentationHandler.addSizeRules("FramePresentation");
		PresentationHandler.registerPresentation("FramePresentation");
		XmlDigester.addSetNext("!*/FramePresentation.subElements/?",
				"addSubElement",
				IJomtPresentation.class.getName());
	}

}
