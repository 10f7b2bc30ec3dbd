package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import java.awt.Graphics2D;

/**
 * A box: the body, frame and handle rectangles of the diagram views and the feedback boxes of
 * the modes. It may hold child figures, and elements listening to it follow its selection.
 */
public class BoxFigure extends BaseFigure {

    private boolean container;
    private boolean resizable = true;
    private float rotation;

    public BoxFigure() {
    }

    public BoxFigure(double x, double y, double w, double h) {
        super(x, y, w, h);
    }

    public BoxFigure(Rectangle2d r) {
        this(r.x, r.y, r.width, r.height);
    }

    // ---- children and listeners

    /** A figure that follows this box (ClassifierRoleView adds its parts as elements of its own). */
    public void add(Figure figure) {
        // This adds a listener, not a child: the figure follows this box but is not placed in its
        // figures.
        addListener(figure);
    }

    public void addChild(DiagramElement element) {
        // Figures go through addFigure. Other elements are added directly, skipped if null or
        // already present, and take this box as owner.
        if (element instanceof Figure) {
            addFigure((Figure) element);
        } else if (element != null && !figures.contains(element)) {
            figures.add(element);
            element.owner = this;
        }
    }

    public void removeChild(Node node) {
        // A node that is not a DiagramElement raises ClassCastException here.
        removeFigure((DiagramElement) node);
    }

    /** The element this box is placed in; null while it is in none. */
    public DiagramElement getContainer() {
        return owner;
    }

    /**
     * Sets only the owner; the element's own list is not changed.
     */
    public void setParentFigure(DiagramElement element) {
        this.owner = element;
    }

    public boolean isContainer() {
        return container;
    }

    public void setContainer(boolean container) {
        this.container = container;
    }

    public void setHandle(ModelRef ref) {
        // The handle is kept as the figure's model object.
        setModelObject(ref);
    }

    // ---- geometry

    public double getLeft() {
        return bounds.x;
    }

    public double getTop() {
        return bounds.y;
    }

    public int getBoxHeight() {
        // Rounded to the nearest int, so a height of 20.5 gives 21.
        return (int) Math.round(bounds.height);
    }

    public void adjustHeight(double delta) {
        // A negative delta shrinks the box.
        setHeight(bounds.height + delta);
    }

    /** The rectangle of the box; a box has one shape, index 0. */
    public Rectangle2d getShape(int index) {
        // Any index other than 0 throws. The result is a new rectangle, so changing it leaves the
        // box unchanged.
        if (index != 0) {
            throw new IndexOutOfBoundsException("shape " + index);
        }
        return new Rectangle2d(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public void setBox(double x, double y, double w, double h) {
        setBounds(x, y, w, h);
    }

    public void setFrame(double x, double y, double w, double h) {
        // Same as setBox; both replace the whole bounds.
        setBounds(x, y, w, h);
    }

    public void setPosition(int x, int y) {
        setLocation(x, y);
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    // ---- style

    /**
     * A box of line width 0 is a body the views hold and select their figures by (an icon's body,
     * a note's or an artifact's box, the frame round an icon): it draws no outline.
     */
    @Override
    protected void paintFigure(Graphics2D g) {
        // drawn is switched off only for this paint and then restored, so the outline setting the
        // caller chose stays as it was.
        boolean outlined = drawn;
        drawn = outlined && lineWidth > 0;
        super.paintFigure(g);
        drawn = outlined;
    }

    public void setAttributes(int flags) {
        setFlags(flags);
    }

    public void setLineType(byte type) {
        setDashType(type);
    }

    public void setColorIndex(int index) {
        setLineColor(ColorHandler.forIndex(index));
    }

    public void setTextColorIndex(byte index) {
        setTextColor(ColorHandler.forIndex(index));
    }

    public void setFillType(int type) {
        setMode("fill", type);
    }

    public void setTransparent(boolean transparent) {
        // Transparent means not filled, which also suppresses the drop shadow that Bounds paints.
        setFilled(!transparent);
    }

    public void setHidden(boolean hidden) {
        // Hidden is the inverse of visible.
        setVisible(!hidden);
    }

    public void setShadowMode(byte b) {
        setShadow(b);
    }

    public void setShadowStyle(byte b) {
        setShadow(b);
    }

    public void setPriority(byte priority) {
        // Priority sets the drawing depth.
        setDepth(priority);
    }

    public void setDecoration(byte b) {
        setMode("decoration", b);
    }

    public void setForegroundMode(byte b) {
        setMode("foreground", b);
    }

    public void setFrameStyle(byte b) {
        setMode("frame", b);
    }

    public void setHandleMask(byte b) {
        setMode("handleMask", b);
    }

    public void setHandleMode(byte b) {
        setMode("handle", b);
    }

    public void setHandleType(int type) {
        // Handle mode and handle type write the same "handle" mode, so the last call wins.
        setMode("handle", type);
    }

    public void setLabelVisible(boolean visible) {
        // Stored as mode 1 for visible and 0 for hidden.
        setMode("label", visible ? 1 : 0);
    }

    public void setLayerStyle(byte b) {
        setMode("layer", b);
    }

    public void setLayoutFlags(int flags) {
        // Layout flags, layout mode and layout strategy all write the same "layout" mode, so only
        // the last value set is kept.
        setMode("layout", flags);
    }

    public void setLayoutMode(byte b) {
        setMode("layout", b);
    }

    public void setLayoutStrategy(byte b) {
        setMode("layout", b);
    }

    public void setMask(byte b) {
        setMode("mask", b);
    }

    public void setMode(int mode) {
        setMode("mode", mode);
    }

    public void setResizeMode(byte b) {
        setMode("resize", b);
    }

    public void setSelectionStyle(byte b) {
        setMode("selection", b);
    }

    public void setStyle(byte b) {
        setMode("style", b);
    }

    public void setStyleMode(byte b) {
        // setStyle and setStyleMode share the "style" mode.
        setMode("style", b);
    }

    public void setUpdateMode(byte b) {
        setMode("update", b);
    }

    public void setVisibleLayer(int layer) {
        setMode("visibleLayer", layer);
    }
}
