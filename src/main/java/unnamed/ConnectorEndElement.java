package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEndImp;

/**
 * Writer of ConnectorEnd elements: the model element vocabulary of {@link BaseElement} under the
 * name "ConnectorEnd".
 */
public class ConnectorEndElement extends BaseElement {

    public ConnectorEndElement(UConnectorEnd value) {
        super(value);
        elementName = "ConnectorEnd";
    }

    /**
     * Registers the rules that read ConnectorEnd elements back.
     */
    public static void registerRules() {
        // The model object is created before the shared rules fill in its properties.
        XmlDigester.addObjectCreate("!*/ConnectorEnd", UConnectorEndImp.class);
        BaseElement.registerBaseRules("ConnectorEnd");
    }
}
