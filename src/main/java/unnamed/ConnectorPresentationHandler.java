/*
 * Handles connector presentations. On write it adds role-name and multiplicity visibility flags to
 * the inherited connector attributes. registerRules maps those two flags back when reading, after
 * the link and connector rules shared with other link handlers.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;

import org.xml.sax.helpers.AttributesImpl;

public class ConnectorPresentationHandler extends ConnectorBaseHandler {

	// JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation
	private IConnectorPresentation presentation;

	public ConnectorPresentationHandler() {
	}

	public ConnectorPresentationHandler(IConnectorPresentation element) {
		super(element);
		this.elementName = "ConnectorPresentation"; //$NON-NLS-1$
		presentation = element;
	}

	public static void registerRules() {
		XmlDigester.addObjectCreate("!*/ConnectorPresentation",
				ConnectorPresentation.class);
		ClassNameRules.registerName("ConnectorPresentation");
		CompositeBaseRules.registerComposite("ConnectorPresentation");
		LinkPresentationXmiBase.registerLinkRules("ConnectorPresentation");
		ConnectorBaseHandler.registerConnectorRules("ConnectorPresentation");
		registerConnectorRules("ConnectorPresentation");
		XmlDigester.addSetProperties("!*/ConnectorPresentation",
				"roleNameVisibility", "roleNameVisibility");
		XmlDigester.addSetProperties("!*/ConnectorPresentation",
				"multiplicityVisibility", "multiplicityVisibility");
	}

	@Override
	protected void writeAttributes(AttributesImpl atts) {
		super.writeAttributes(atts);
		boolean v1 = presentation.getRoleNameVisibility();
		// String.valueOf writes each boolean as "true" or "false", which is the text the matching
		// property rule in registerRules receives on reading.
		XmiWriter.addAttribute(atts, "roleNameVisibility", String.valueOf(v1));
		boolean v2 = presentation.getMultiplicityVisibility();
		XmiWriter.addAttribute(atts, "multiplicityVisibility", String.valueOf(v2));
	}

}
