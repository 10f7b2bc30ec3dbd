package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Controller of a tagged value (see {@link ElementController}).
 */
public class TaggedValueController extends ElementController {

    /**
     * Adds nothing to ElementController; the element goes unchanged to super.
     */
    public TaggedValueController(UElement element) {
        super(element);
    }
}
