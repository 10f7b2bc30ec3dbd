package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;

/**
 * Base of the writers of sub-activity states: states that stand for another activity.
 */
public class VertexHandler extends StatePresentationHandler {

    /**
     * Leaves elementName at whatever the superclass gives it.
     */
    public VertexHandler() {
    }

    public VertexHandler(ISubactivityStatePresentation presentation) {
        super(presentation);
        // Set after super, so it replaces any name the superclass set.
        elementName = "SubactivityStatePresentation";
    }
}
