package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Rectangle;

import unnamed.DiagramElement;

/**
 * Brings the elements of some presentations of a diagram view up to date, and scrolls the view
 * to them.
 */
public class PresentationRefresher {

    /**
     * The view is fixed for the refresher's life; every call works on that view's elements and
     * canvas.
     */
    private final DiagramView view;

    public PresentationRefresher(DiagramView view) {
        this.view = view;
    }

    /** Refreshes the elements of the presentations (made where missing) and repaints. */
    public void refresh(IUPresentation[] presentations) {
        for (IUPresentation p : presentations) {
            DiagramElement e = view.getElement(p);
            // A presentation with no element gets one added rather than refreshed. Elements that
            // are not PresentationViewBase are left as they are.
            if (e == null) {
                view.addPresentation(p);
            } else if (e instanceof PresentationViewBase) {
                ((PresentationViewBase) e).refresh();
            }
        }
        // The canvas repaints once after the whole loop, not once per presentation.
        view.getCanvas().refresh();
    }

    /** Scrolls the canvas so that a view point (device pixels) is shown. */
    public void scrollTo(IUPresentation[] presentations, double x, double y) {
        // Refreshing first brings the canvas up to date before it scrolls.
        refresh(presentations);
        // The cast truncates the coordinates. The 1 x 1 rectangle asks only that the point itself
        // become visible.
        view.getCanvas().scrollRectToVisible(new Rectangle((int) x, (int) y, 1, 1));
    }
}
