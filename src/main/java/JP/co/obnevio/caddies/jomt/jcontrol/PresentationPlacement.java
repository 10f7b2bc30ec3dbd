/*
 * Holds what is needed to place a presentation for a model element: one or two points, an optional
 * ColorHandler, and enabled and visible flags. Each constructor chains to the shorter one, so both
 * flags start true in every case.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ColorHandler;

/**
 * PresentationPlacement.java
 */
public class PresentationPlacement {

    /**
     * Stays null when the two-argument constructor is used.
     */
    private Pnt2d secondPoint;
    private UModelElement element;
    private Pnt2d firstPoint;
    /**
     * Set only by the four-argument constructor; null otherwise.
     */
    private ColorHandler handle;
    private boolean  enabled;
    private boolean  visible;

    /**
     * The element and first point are stored as given, with no null check.
     */
    public PresentationPlacement(UModelElement element,
                                Pnt2d firstPoint) {
        this.enabled = true;
        this.visible = true;
        this.element = element;
        this.firstPoint = firstPoint;
    }

    public PresentationPlacement(UModelElement element,
                                 Pnt2d firstPoint,
                                 Pnt2d secondPoint) {
        this(element, firstPoint);
        this.secondPoint = secondPoint;

    }

    public PresentationPlacement(UModelElement element,
                                 Pnt2d firstPoint,
                                 Pnt2d secondPoint,
                                 ColorHandler handle) {
        this(element, firstPoint, secondPoint);
        this.handle = handle;
    }

    public UModelElement getElement() {
        return element;
    }

    public Pnt2d getFirstPoint() {
        return firstPoint;
    }

    public Pnt2d getSecondPoint() {
        return secondPoint;
    }

    public ColorHandler getHandle() {
        return handle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        if (enabled == value) {
            return;
        }
        enabled = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        if (visible == value) {
            return;
        }
        visible = value;
    }
}
