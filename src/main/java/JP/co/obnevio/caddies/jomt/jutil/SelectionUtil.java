/*
 * Reads the selection and the views of presentations: the first selected IJomtPresentation, and,
 * for a list of presentations, each PresentationViewBase that observes one of them, listed once in
 * the order first met.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The selected presentations of the diagram and the views that draw presentations.
 */
public class SelectionUtil {

    private SelectionUtil() {
    }

    /** The first selected presentation, or null. */
    public static IJomtPresentation getSelectedPresentation() {
        // Entries that are not IJomtPresentation are skipped, so an empty selection or one without
        // presentations yields null.
        for (Object o : AppContext.SelectionAccess.getSelection()) {
            if (o instanceof IJomtPresentation) {
                return (IJomtPresentation) o;
            }
        }
        return null;
    }

    /** The views (observers) drawing the presentations, each once. */
    public static List getPresentationViews(List presentations) {
        List views = new ArrayList();
        for (Iterator i = presentations.iterator(); i.hasNext();) {
            Object p = i.next();
            if (p instanceof ExObservable) {
                for (Iterator v = ((ExObservable) p).getObservers().iterator(); v.hasNext();) {
                    Object view = v.next();
                    // The contains check keeps a view shared by two presentations to one entry; it
                    // costs a scan of the list per observer.
                    if (view instanceof JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase && !views.contains(view)) {
                        views.add(view);
                    }
                }
            }
        }
        return views;
    }
}
