package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramColorResolver;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Sets up a new presentation before a create command puts it on a diagram: a node takes the
 * body colour that the colour settings give its kind (class, requirement, use case, entity, ...),
 * as its class type and notation stand when it is initialized.
 */
public class PresentationInitializer {

    private PresentationInitializer() {
    }

    public static void initialize(IJomtPresentation presentation) {
        if (presentation instanceof IRectPresentation) {
            IRectPresentation node = (IRectPresentation) presentation;
            node.setBodyColor(DiagramColorResolver.getPresentationColor(node));
        }
    }

    /**
     * Sets up a presentation that is put on the given diagram. The defaults of the kinds do not
     * depend on the diagram yet, so this is {@link #initialize(IJomtPresentation)}.
     */
    public static void initializeForDiagram(UDiagram diagram, IJomtPresentation presentation) {
        initialize(presentation);
    }
}
