package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Static access to one shared PresentationHandler2. The flag picks the alternate or the default
 * handler, which is created on first use.
 */
public class ActivationXmiWrapper {

    private static boolean useAlternate = false;

    private static PresentationHandler2 handler = null;

    public static void setUseAlternate(boolean useAlt) {
        useAlternate = useAlt;
        // Rebuilt at once so both getters use the new choice.
        handler = createHandler();
    }

    /**
     * returns presentation-handler.
     * @param presentation presentation.
     * @return {@link XmiElement} for the presentation.
     */
    public static XmiElement getPresentationHandler(IUPresentation presentation) {
        XmiElement returnValue = null;
        if (handler == null) {
            handler = createHandler();
        }
        // The current handler maps the presentation to its writer.
        returnValue = handler.getPresentationHandler(presentation);
        return returnValue;
    }

    private static PresentationHandler2 createHandler() {
        if (useAlternate) {
            return new AlternatePresentationHandler();
        }
        return new DefaultPresentationHandler();
    }

    /**
     * returns diagram-handler.
     * @param diagram diagram.
     * @return writer for the diagram.
     */
    public static PresentationEventWriter getDiagramHandler(UDiagram diagram) {
        PresentationEventWriter returnValue = null;
        if (handler == null) {
            handler = createHandler();
        }
        returnValue = handler.getDiagramHandler(diagram);
        return returnValue;
    }


    /**
     * Returns the handler that writes the presentation, so that it can be written in full with
     * write().
     * @param presentation presentation.
     * @return its handler.
     */
    public static CompositeBaseRules wrap(IUPresentation presentation) {
        XmiElement element = getPresentationHandler(presentation);
        if (element instanceof CompositeBaseRules) {
            return (CompositeBaseRules) element;
        }
        return new CompositeBaseRules(presentation);
    }
}
