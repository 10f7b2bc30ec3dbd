package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Supplies writers for presentations and diagrams; ActivationXmiWrapper chooses the default or
 * alternate implementation.
 */
public abstract class PresentationHandler2 {

    /**
     * returns presentation-handler.
     * @param presentation presentation.
     * @return {@link XmiElement} for the presentation.
     */
    public abstract XmiElement getPresentationHandler(IUPresentation presentation);

    /**
     * returns diagram-handler.
     * @param diagram diagram.
     * @return writer for the diagram.
     */
    public abstract PresentationEventWriter getDiagramHandler(UDiagram diagram);
}
