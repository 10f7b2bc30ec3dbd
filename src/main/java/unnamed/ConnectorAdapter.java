package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;

import com.fenralia.jude.api.inf.model.IConnector;

/**
 * The API's view of a connector, handed to the model tabs of plugins.
 */
public class ConnectorAdapter extends ElementWrapper implements IConnector {

    /**
     * Adds nothing to ElementWrapper but the IConnector type.
     */
    public ConnectorAdapter(UConnector element) {
        super(element);
    }
}
