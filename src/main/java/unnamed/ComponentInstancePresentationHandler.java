/*
 * Writes a component instance presentation to XMI and registers the rules that read one back. The
 * constructor keeps the element so that writeChildren can add its sub-elements after the base
 * children. registerRules sets up creation, class-name, composite, size, presentation and base
 * rules under the same element name. It then links each object nested under the subElements
 * wrapper to its enclosing instance through addSubElement.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.List;

import org.xml.sax.SAXException;

public class ComponentInstancePresentationHandler extends BasePresentationHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation
	private IComponentInstancePresentation presentation;

	public ComponentInstancePresentationHandler() {
	}

	public ComponentInstancePresentationHandler(IComponentInstancePresentation element) {
		super(element);
		this.elementName = "ComponentInstancePresentation"; //$NON-NLS-1$
		presentation = element;
	}

	@Override
	protected void writeChildren() throws SAXException {
		super.writeChildren();

		List col = presentation.getAllSubElements();
		// A null list and an empty list both skip the subElements wrapper, so a leaf instance
		// writes no empty collection element.
		if (col != null && col.size() > 0) {
			writeCollection("ComponentInstancePresentation.subElements", col); //$NON-NLS-1$
		}
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/ComponentInstancePresentation",
				ComponentInstancePresentation.class);
		ClassNameRules.registerName("ComponentInstancePresentation");
		CompositeBaseRules.registerComposite("ComponentInstancePresentation");
		RectPresentationHandler.addSizeRules("ComponentInstancePresentation");
		PresentationHandler.registerPresentation("ComponentInstancePresentation");
		BasePresentationHandler.addBaseRules("ComponentInstancePresentation");
		// The "?" step matches objects nested inside the subElements wrapper, and each one is
		// handed to the enclosing instance typed as IJomtPresentation.
		XmlDigester.addSetNext("!*/ComponentInstancePresentation.subElements/?",
				"addSubElement",
				IJomtPresentation.class.getName());
	}

}
