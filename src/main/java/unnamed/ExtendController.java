package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;

/**
 * Controller of an extend link: an update shows the link and the two use cases it joins again.
 */
public class ExtendController extends ElementController {

    public ExtendController(UExtend extend) {
        super(extend);
    }

    /** Tells the observers of the link, its base and its extension that they changed. */
    public void update() {
        // The link itself first, then the base and extension use cases, so all three are shown
        // again.
        apply();
        notify(((UExtend) element).getBase());
        notify(((UExtend) element).getExtension());
    }
}
