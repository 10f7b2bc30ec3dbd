package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Controller of a usage (see {@link ElementController}).
 */
public class UsageController extends ElementController {

    public UsageController(UElement element) {
        // Adds nothing to ElementController; the element goes unchanged to super.
        super(element);
    }
}
