/*
 * Pairs XMI output for a component presentation with the reading rules for the same element name.
 * Writing uses the tag set in the constructor and passes attributes and children straight through
 * to ComponentBaseHandler, so the output differs from the base class only in the tag.
 * registerRules takes its base rules from ComponentBaseHandler rather than
 * BasePresentationHandler.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ComponentPresentationHandler extends ComponentBaseHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation
	private IComponentPresentation presentation;

	public ComponentPresentationHandler() {
	}

	public ComponentPresentationHandler(IComponentPresentation element) {
		super(element);
		this.elementName = "ComponentPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	@Override
	protected void writeAttributes(AttributesImpl atts) {
		super.writeAttributes(atts);
	}

	@Override
	protected void writeChildren() throws SAXException {
		super.writeChildren();
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/ComponentPresentation",
				ComponentPresentation.class);
		ClassNameRules.registerName("ComponentPresentation");
		CompositeBaseRules.registerComposite("ComponentPresentation");
		RectPresentationHandler.addSizeRules("ComponentPresentation");
		PresentationHandler.registerPresentation("ComponentPresentation");
		ComponentBaseHandler.addBaseRules("ComponentPresentation");
	}

}
