package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Creates writers for uml elements, using the normal or the alternate factory.
 */
public class ElementHandlerFactory {

    /**
     * use the alternate factory.
     */
    private static boolean useAlternate = false;

    /**
     * viewfactory.
     */
    private static ViewFactory handler = null;

    /**
     * setter.
     * @param useAlt normal or alternative.
     */
    public static void setUseAlternate(boolean useAlt) {
        useAlternate = useAlt;
        // Rebuilt at once so the switch applies to the next resolve.
        handler = createHandler();
    }

    /**
     * resolve.
     * @param e element.
     * @return baseWriter.
     */
    public static BaseWriter resolve(UElement e) {
        BaseWriter returnValue = null;
        // Created on first use from the current flag: the normal UmlViewFactory unless the
        // alternate was chosen.
        if (handler == null) {
            // create handler lazily.
            handler = createHandler();
        }
        returnValue = handler.resolve(e);
        return returnValue;
    }


    private static ViewFactory createHandler() {
        if (useAlternate) {
            return new AlternateElementHandler();
        }
        return new UmlViewFactory();
    }

}
