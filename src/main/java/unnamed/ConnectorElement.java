package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorImp;

/**
 * Writer of Connector elements: the model element vocabulary of {@link BaseElement} under the name
 * "Connector".
 */
public class ConnectorElement extends BaseElement {

    public ConnectorElement(UConnector value) {
        super(value);
        elementName = "Connector";
    }

    /**
     * Registers the rules that read Connector elements back.
     */
    public static void registerRules() {
        // The model object is created before the shared rules, which fill in its properties.
        XmlDigester.addObjectCreate("!*/Connector", UConnectorImp.class);
        BaseElement.registerBaseRules("Connector");
    }
}
