/*
 * The main figure is kept in step with the inherited figure list, and refreshBounds copies its
 * bounds onto this element. setHandle pushes one model reference to this element and to every
 * child figure. The remaining setters store a flag or forward to an inherited setter or setMode
 * key.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import unnamed.BoundedShape;
import unnamed.ColorHandler;
import unnamed.Figure;

/**
 * A part figure of a view with a main figure and optional bounds shape, label and tab, such as
 * the stereotype figure of a class or a rectangle's outline. It may follow its parent's bounds.
 */
public class ViewBase extends ElementBase {

    /**
     * Changed only through setMainFigure, which adds it to and removes it from the figure list.
     */
    private Figure mainFigure;
    private BoundedShape boundsShape;
    private boolean followParent;
    private boolean hasLabel;
    private boolean hasTab;
    /**
     * This is the last value given to setDepthValue. A plain setDepth call does not update it.
     */
    private int depthValue;

    public ViewBase() {
    }

    public void setMainFigure(Figure figure) {
        if (mainFigure != null) {
            // The old main figure is removed first, so this setter never leaves two main figures
            // in the list. Passing null just removes the current one.
            removeFigure(mainFigure);
        }
        this.mainFigure = figure;
        if (figure != null) {
            addFigure(figure);
        }
    }

    public Figure getMainFigure() {
        return mainFigure;
    }

    public void setBoundsShape(BoundedShape shape) {
        this.boundsShape = shape;
    }

    public BoundedShape getBoundsShape() {
        return boundsShape;
    }

    public void setHandle(ModelRef ref) {
        setModelRef(ref);
        // Every entry of figures, the main figure included, must be a DiagramElement, or the cast
        // throws.
        for (Object o : figures) {
            ((unnamed.DiagramElement) o).setModelRef(ref);
        }
    }

    /** Whether this figure takes its parent's bounds when the parent moves. */
    public void setFollowParent(boolean follow) {
        // Only stored and read back by isFollowParent.
        this.followParent = follow;
    }

    public boolean isFollowParent() {
        return followParent;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    public void setHasTab(boolean hasTab) {
        this.hasTab = hasTab;
    }

    public void setLabelVisible(boolean visible) {
        setHasLabel(visible);
    }

    public void setHidden(boolean hidden) {
        setVisible(!hidden);
    }

    public void setDepthValue(int depth) {
        this.depthValue = depth;
        // Sets both the stored value and the element's depth.
        setDepth(depth);
    }

    public void setColor(ColorHandler color) {
        setLineColor(color);
    }

    public void setStereotypeStyle(ColorHandler color) {
        setTextColor(color);
    }

    public void setCornerRadius(int radius) {
        setMode("corner", radius);
    }

    public void setBorderStyle(byte style) {
        setLineStyle(style);
    }

    public void setFillStyle(byte style) {
        setMode("fill", style);
    }

    public void setPosition(byte position) {
        setMode("position", position);
    }

    public void setTextStyle(byte style) {
        setMode("textStyle", style);
    }

    /**
     * setLayoutFlags and setLayoutMode write the same "layout" key, so the last call wins.
     */
    public void setLayoutFlags(int flags) {
        setMode("layout", flags);
    }

    public void setLayoutMode(byte mode) {
        setMode("layout", mode);
    }

    /** Takes the bounds of the main figure. */
    public void refreshBounds() {
        // Without a main figure, the bounds stay as they are.
        if (mainFigure != null) {
            setBounds(mainFigure.getBounds());
        }
    }

    public void refreshLayout() {
        relayout();
    }

    public void updateGeometry() {
        // Only the bounds are updated here. refreshLayout and updateLayout both run relayout
        // instead.
        refreshBounds();
    }

    public void updateLayout() {
        relayout();
    }
}
