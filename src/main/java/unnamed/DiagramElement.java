package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An element drawn on a diagram: it holds its figures, the model reference it shows, and the
 * state that the canvas and the modes read (depth, layer, visibility, selection, flags).
 * Figures with a lower depth lie above those with a higher one; a lower layer lies above a
 * higher layer, as the views set them (an action's name label in layer 1 over its shape in 2).
 */
public class DiagramElement implements FigureListener, Node {

    /** The figures that draw this element. */
    public List figures = new ArrayList();

    /**
     * Listeners told of moves and of selection; addDependent keeps them free of duplicates.
     */
    private final List<FigureListener> dependents = new ArrayList<FigureListener>();
    /**
     * Set while dispatching, so a dispatch that returns here through the dependents stops instead
     * of looping.
     */
    private boolean dispatching;
    protected DiagramElement owner;
    protected ModelRef model;
    protected int depth;
    protected byte layer;
    protected int type;
    protected int flags;
    /**
     * A new element starts visible, selectable, movable, printable and editable.
     */
    protected boolean visible = true;
    protected boolean selectable = true;
    protected boolean selected;
    protected boolean highlighted;
    protected boolean movable = true;
    protected boolean printable = true;
    protected boolean editable = true;

    /** Draw order: higher layer first, then higher depth first. */
    public static final Comparator<DiagramElement> PAINT_ORDER = new Comparator<DiagramElement>() {
        // Elements drawn later lie on top. A higher layer draws first, so layer 1 paints over
        // layer 2. Within a layer a higher depth draws first, so depth 0 paints over depth 5.
        public int compare(DiagramElement a, DiagramElement b) {
            if (a.layer != b.layer) {
                return a.layer > b.layer ? -1 : 1;
            }
            return Integer.compare(b.depth, a.depth);
        }
    };

    public void addFigure(DiagramElement figure) {
        addFigure(figure, true);
    }

    /** Adds a figure of the tree as a child of this element. */
    public void addChild(Node node) {
        addFigure((DiagramElement) node);
    }

    /** Adds a figure on top of the others (front) or below them. */
    public void addFigure(DiagramElement figure, boolean front) {
        if (figure == null) {
            return;
        }
        // Removed first, so adding a figure again moves it instead of listing it twice.
        figures.remove(figure);
        if (front) {
            figures.add(figure);
        } else {
            // Index 0 is drawn first among equals, so this places the figure below the others.
            figures.add(0, figure);
        }
        figure.owner = this;
    }

    public void removeFigure(DiagramElement figure) {
        // The owner is cleared only when the figure really was a child.
        if (figures.remove(figure)) {
            figure.owner = null;
        }
        // The figure also stops being a dependent, whether or not it was a child.
        dependents.remove(figure);
    }

    /** A listener that follows this element's selection state. */
    public void addDependent(FigureListener figure) {
        if (!dependents.contains(figure)) {
            dependents.add(figure);
        }
    }

    public List<FigureListener> getDependents() {
        return dependents;
    }

    /** Tells the listeners that this figure took new bounds. */
    protected void fireMoved(Figure source) {
        // Iterates over a copy, so listeners may add or remove dependents while being told.
        for (FigureListener f : new ArrayList<FigureListener>(dependents)) {
            // The element never notifies itself.
            if (f != this) {
                f.figureMoved(source);
            }
        }
    }

    /** Takes the selection state of the event and hands it on to the listeners once. */
    public void dispatchEvent(StateEvent event) {
        // Stops re-entry, so a cycle of dependents ends after one pass.
        if (dispatching) {
            return;
        }
        dispatching = true;
        try {
            // The selection is taken before passing the event on, so dependents see this element
            // already updated.
            selected = event.isSelected();
            for (FigureListener f : new ArrayList<FigureListener>(dependents)) {
                if (f != this) {
                    f.dispatchEvent(event);
                }
            }
        } finally {
            // Reset in finally, so an exception from a listener does not block later dispatches.
            dispatching = false;
        }
    }

    public ModelRef getModelObject() {
        return model;
    }

    public void setModelObject(ModelRef ref) {
        this.model = ref;
    }

    public void setModelRef(ModelRef ref) {
        setModelObject(ref);
    }

    public ModelRef getModelRef() {
        return getModelObject();
    }

    /** Whether the user may edit this element in place (move, resize, edit its text). */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public Object getTarget() {
        return getModelObject();
    }

    /** True when this element shows a presentation of the model. */
    public boolean isModelBound() {
        // Needs both a model reference and a presentation behind it.
        return model != null && model.getPresentation() != null;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean hasFlag(int flag) {
        // True when any bit of flag is set, not only when all of them are.
        return (flags & flag) != 0;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public DiagramElement getOwner() {
        return owner;
    }

    public DiagramElement getOwnerElement() {
        return getOwner();
    }

    /** The element this one belongs to; elements of one group share it. */
    public Object getGroup() {
        return owner;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public byte getLayerValue() {
        return layer;
    }

    public void setLayer(byte layer) {
        this.layer = layer;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // views that show their selection on an inner figure (ActionStateView's boundary,
        // ClassifierFigure's box, ...) are selected with it
        if (owner != null) {
            // Only one level up: the owner's owner is left unchanged, and the owner's dependents
            // are not told.
            owner.selected = selected;
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public boolean isPrintable() {
        return printable;
    }

    public void setPrintable(boolean printable) {
        this.printable = printable;
    }

    /** The union of the bounds of the visible figures; null when there is none. */
    public Rectangle2d getBounds() {
        // Invisible figures and figures without bounds are left out of the union.
        Rectangle2d r = null;
        for (Object o : figures) {
            DiagramElement f = (DiagramElement) o;
            if (!f.isVisible()) {
                continue;
            }
            Rectangle2d b = f.getBounds();
            if (b == null) {
                continue;
            }
            if (r == null) {
                // A copy, so the union never changes a figure's own rectangle.
                r = new Rectangle2d(b.x, b.y, b.width, b.height);
            } else {
                // Adding both corners grows r to cover b; e.g. r (0,0,10,10) with b (5,5,10,10)
                // becomes (0,0,15,15).
                r.add(b.x, b.y);
                r.add(b.x + b.width, b.y + b.height);
            }
        }
        return r;
    }

    public double getStartX() {
        Rectangle2d r = getBounds();
        // With no visible figure the position and size read as 0, not as an error.
        return r == null ? 0 : r.x;
    }

    public double getStartY() {
        Rectangle2d r = getBounds();
        return r == null ? 0 : r.y;
    }

    public double getWidth() {
        Rectangle2d r = getBounds();
        return r == null ? 0 : r.width;
    }

    public double getHeight() {
        Rectangle2d r = getBounds();
        return r == null ? 0 : r.height;
    }

    /** True when a visible figure of this element meets the rectangle. */
    public boolean intersects(Rectangle2d rect) {
        // Each figure's own visibility is left to its own intersects.
        if (!visible) {
            return false;
        }
        for (Object o : figures) {
            if (((DiagramElement) o).intersects(rect)) {
                return true;
            }
        }
        return false;
    }

    /** Draws the visible figures in paint order; printing skips elements that are not printable. */
    public void paint(Graphics2D g) {
        if (!visible) {
            return;
        }
        // The sort runs on a copy, so figures keeps its order. The sort is stable, so figures with
        // equal layer and depth paint in list order, the later one on top.
        List<DiagramElement> sorted = new ArrayList<DiagramElement>(figures);
        Collections.sort(sorted, PAINT_ORDER);
        for (DiagramElement e : sorted) {
            e.paint(g);
        }
    }
}
