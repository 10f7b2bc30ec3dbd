package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Base of the writers of connector presentations: links between parts or ports.
 */
public class ConnectorBaseHandler extends LinkPresentationXmiBase {

    public ConnectorBaseHandler() {
    }

    public ConnectorBaseHandler(IConnectorPresentation presentation) {
        super(presentation);
        // Connector presentations are written under this name unless a subclass sets another.
        elementName = "ConnectorPresentation";
    }

    /** Registers the rules of a connector presentation written under the name. */
    public static void registerConnectorRules(String name) {
        // Connectors add no rules of their own to those of links.
        registerLinkRules(name);
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        // Adds no attributes beyond those of the link.
        super.writeAttributes(atts);
    }
}
