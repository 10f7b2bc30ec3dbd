package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;

/**
 * Controller of an include link: an update shows the link and the two use cases it joins again.
 */
public class IncludeController extends ElementController {

    public IncludeController(UInclude include) {
        super(include);
    }

    /** Tells the observers of the link, its base and its addition that they changed. */
    public void update() {
        // The link is applied first, then both use cases are notified so their views show the
        // change.
        apply();
        notify(((UInclude) element).getBase());
        notify(((UInclude) element).getAddition());
    }
}
