/*
 * Controller for a usage element; the constructor cast makes any non-UUsage element throw
 * ClassCastException.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

public class UsageNode extends UsageController {

    private UUsage usage = null;

    public UsageNode(UElement element) {
        super(element);
        usage = (UUsage) element;
    }
}
