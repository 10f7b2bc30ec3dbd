package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Controller of a use case; subclasses also update its extend and include links (see {@link ElementController}).
 */
public class UseCaseController extends ElementController {

    public UseCaseController(UElement element) {
        // Adds nothing here; the element goes unchanged to ElementController.
        super(element);
    }
}
