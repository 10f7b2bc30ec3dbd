package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

/**
 * The API's view of a port, handed to the model tabs of plugins.
 */
public class PortAdapter extends ElementWrapper {

    public PortAdapter(UPort element) {
        // All behaviour comes from the wrapped port.
        super(element);
    }
}
