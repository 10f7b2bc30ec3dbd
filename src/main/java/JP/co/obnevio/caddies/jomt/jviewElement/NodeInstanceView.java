/*
 * Draws a node instance as a 3D box: a transparent selectable frame over the presentation's
 * rectangle, a six-point outline that adds a depth offset of 4 up and to the right, a front edge
 * line, a corner line and a multiline label reading "name : classifier". initialize creates each
 * figure once, in an order set by their links, then applies colors, draw modes and depths. refresh
 * and removeMiniIconsFromList recompute all coordinates from the presentation's location, width
 * and height. The drop-down items are held in a static array shared by every instance.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;
import java.util.Observable;

import unnamed.BoxFigure;
import unnamed.ColorHandler;
import unnamed.Figure;
import unnamed.LineShape;
import unnamed.NoteBoundary;

/**
 * ノードインスタンスのビューです。
 */
public class NodeInstanceView extends ERViewElement {

    StringBuilder textBuffer = new StringBuilder();

    /**
     * Unfilled, transparent box over the presentation rectangle, registered as the selectable
     * figure.
     */
    private BoxFigure frame;

    /**
     * Six-point filled shape made of the front face plus the top and right depth faces.
     */
    private NoteBoundary outline;

    private LineShape frontEdge;

    private LineShape cornerLine;

    public NodeInstanceView(INodeInstancePresentation presentation) {
        super(presentation);
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.ERViewElement#setSelected(boolean)
     */
    @Override
    public void setSelected(boolean value) {
        // 枠
        if (frame != null) {
            // Selection is set on the frame and the outline, then refresh rebuilds geometry and
            // styling.
            frame.setSelected(value);
        }
        // 外形
        outline.setSelected(value);
        refresh();
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.ERViewElement#refresh()
     */
    @Override
    public void refresh() {
        // Depth is read before initialize so that updateFigureDepth, at its end, uses the current
        // value.
        setDepth(((INodeInstancePresentation) getModelRef()
                .getPresentation()).getDepth());
        initialize();
        // Geometry is placed before the icon figures are updated.
        removeMiniIconsFromList();
        updateIconFigures();
        updateMiniIconFigures();
    }

    /*
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable o, Object arg) {
        // Notifications for an invalid presentation are ignored.
        if (!((INodeInstancePresentation) getModelRef()
                .getPresentation()).isValid()) {
            return;
        }
        refresh();
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.ERViewElement#initialize()
     */
    @Override
    protected void initialize() {
        // The frame comes first because createOutline links the outline into it, and the outline
        // precedes the edge lines and the label, which are added to it or linked from it.
        createFrame();
        createOutline();
        createEdgeLines();
        createLabelView();
        updateHyperlinks();

        reset();
        onLayoutDone();
        updateFigureDepth();

    }

    private void createLabelView() {
        if (labelView == null) {
            labelView = AppContext.ShapeFactory.createLabel();
            labelView.setMultiline(true);
            labelView.setAlignment((byte) 1);
            labelView.setModelRef(getModelRef());

            // This starting depth is replaced by updateFigureDepth with depth - 2.
            labelView.setDepth(-2);
            labelView.setAlpha(0.0f);

            // The flags combine to 0xC0.
            int types = 0 | 0x40 | 0x80;

            labelView.setKind(types);
            outline.addLinkedFigure((Figure) labelView);
            addFigure(labelView);
        }
    }

    private void createEdgeLines() {
        if (frontEdge == null) {
            Pnt2d[] pnts = { new Pnt2d(), new Pnt2d(), new Pnt2d() };
            frontEdge = new LineShape(pnts);
            frontEdge.setLineWidth(2);
            // The edge lines are added to the outline rather than directly to this view.
            outline.addFigure(frontEdge);
        }

        if (cornerLine == null) {
            // Two points: the corner line runs from the front's top-right corner to the back
            // corner.
            Pnt2d[] pnts = { new Pnt2d(), new Pnt2d(), };
            cornerLine = new LineShape(pnts);
            cornerLine.setLineWidth(2);
            outline.addFigure(cornerLine);
        }
    }

    /**
     * 外形を生成します。
     */
    private void createOutline() {
        ModelRef ref = getModelRef();
        if (outline == null) {
            Pnt2d[] pnts = { new Pnt2d(), new Pnt2d(), new Pnt2d(),
                    new Pnt2d(), new Pnt2d(), new Pnt2d() };
            outline = new NoteBoundary(pnts);
            outline.setFilled(true);
            outline.setModelRef(ref);
            outline.setDepth(-1);
            outline.setLineWidth(2);
            outline.addLinkedFigure((Figure) outline);
            outline.addLinkedFigure((Figure) this);
            // The frame is linked to the outline, which is why the frame must exist first.
            frame.addLinkedFigure((Figure) outline);
            addFigure(outline);
        }
    }

    private void createFrame() {
        ModelRef ref = getModelRef();
        if (frame == null) {
            frame = new BoxFigure();
            // t is 5, the kind given to the frame.
            int t = 0 | 4 | 1;
            frame.setKind(t);
            frame.setModelRef(ref);
            frame.setFilled(false);
            frame.setAlpha(0.0F);
            frame.addLinkedFigure((Figure) frame);
            frame.addLinkedFigure((Figure) this);
            addSelectableFigure((Figure) frame);
            addFigure(frame);
        }
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.ERViewElement#reset()
     */
    @Override
    public void reset() {
        INodeInstancePresentation mp = (INodeInstancePresentation) getModelRef()
                .getPresentation();
        frame.setFillColorMode((byte) 2);
        outline.setLineColorMode((byte) 2);
        // The presentation must also be a LinePresentation2, or this cast throws
        // ClassCastException.
        outline.setFillColor(ModelUpdater.getFillColor((LinePresentation2) mp));
        outline.setFillColorMode((byte) 2);
        outline.setLineStyle((byte) 7);

        frontEdge.setLineColorMode((byte) 2);
        cornerLine.setLineColorMode((byte) 2);

        labelView.setLineColorMode((byte) 2);
        ColorHandler color = ModelUpdater.getTextColor(mp);
        // The text color is applied only when one is returned; otherwise the label keeps its
        // current color.
        if (color != null) {
            labelView.setTextColor(color);
        }
        labelView.setFillColorMode((byte) 2);
    }

    @Override
    public void onLayoutDone() {
        frame.setDrawMode((byte) 1);
        outline.setDrawMode((byte) 2);
        labelView.setDrawMode((byte) 1);
    }

    public void updateFigureDepth() {
        // With depth 0, the frame, outline, edges and icons get -1 and the label gets -2.
        int depth = getDepth();
        frame.setDepth(depth - 1);
        outline.setDepth(depth - 1);
        frontEdge.setDepth(depth - 1);
        cornerLine.setDepth(depth - 1);
        labelView.setDepth(depth - 2);
        setIconLayer(depth - 1);
        setMiniIconLayer(depth - 1);
    }

    /**
     * Despite its name, this recomputes the frame, outline, edges and label from the presentation.
     */
    public void removeMiniIconsFromList() {
        updateFrameBounds();
        updateOutlinePoints();
        updateEdgeLines();
        updateLabelView();
    }

    private void updateLabelView() {
        INodeInstancePresentation mp = (INodeInstancePresentation) getModelRef()
                .getPresentation();
        Pnt2d pos = mp.getLocation();
        // Width is truncated to int before the label width is derived from it.
        int width = (int) mp.getWidth();

        updateFrameBounds();
        updateOutlinePoints();
        updateEdgeLines();

        labelView.setLabel(mp.getLabel());
        labelView.setDisplayText(getInstanceName());
        labelView.setFont(mp.getFont());

        // The label is inset 10 on each side and 4 from the top; x 50 with width 100 gives a label
        // at x 60 with width 80.
        double lx = pos.x + 10;
        double ly = pos.y + 4.0;
        double lw = width - 20;
        double lh = mp.getLabelHeight();

        labelView.setBounds(lx, ly, lw, lh);
        labelView.setVisible(true);
    }

    private void updateFrameBounds() {
        INodeInstancePresentation mp = (INodeInstancePresentation) getModelRef()
                .getPresentation();
        Pnt2d pos = mp.getLocation();
        // Coordinates are truncated to int, so fractional positions snap down for positive values.
        int x = (int) pos.x;
        int y = (int) pos.y;
        int w = (int) mp.getWidth();
        int h = (int) mp.getHeight();
        frame.setLocation(x, y);
        frame.setWidth((double) w);
        frame.setHeight((double) h);
    }

    /**
     * 前面の辺と奥行きの線の座標を更新します。
     */
    public void updateEdgeLines() {
        INodeInstancePresentation mp = (INodeInstancePresentation) getModelRef()
                .getPresentation();
        Pnt2d start = mp.getLocation();
        int x = (int) start.x;
        int y = (int) start.y;
        int w = (int) mp.getWidth();
        int h = (int) mp.getHeight();
        Pnt2d[] p = frontEdge.getPoints();
        // The front edge traces the top and right sides; x 0, y 0, w 100, h 60 give (0, 0), (100,
        // 0), (100, 60).
        p[0].set(x, y);
        p[1].set(x + w, y);
        p[2].set(x + w, y + h);
        frontEdge.setPoints(p);
        Pnt2d[] pp = cornerLine.getPoints();
        pp[0].set(x + w, y);
        // The corner line uses offset 3, one less than the outline's 4; the same example gives
        // (100, 0) to (103, -3).
        int offset = 4 - 1;
        pp[1].set(x + w + offset, y - offset);
        cornerLine.setPoints(pp);
    }

    /**
     * 外形の座標を更新します。
     */
    public void updateOutlinePoints() {
        INodeInstancePresentation mp = (INodeInstancePresentation) getModelRef()
                .getPresentation();
        Pnt2d start = mp.getLocation();
        int x = (int) start.x;
        int y = (int) start.y;
        int w = (int) mp.getWidth();
        int h = (int) mp.getHeight();
        Pnt2d[] p = outline.getPoints();
        // The same example gives (0, 0), (4, -4), (104, -4), (104, 56), (100, 60), (0, 60).
        p[0].set(x, y);
        int offset = 4;
        p[1].set(x + offset, y - offset);
        p[2].set(x + w + offset, y - offset);
        p[3].set(x + w + offset, y + h - offset);
        p[4].set(x + w, y + h);
        p[5].set(x, y + h);
        outline.setPoints(p);
    }

    /**
     * Builds "name : " followed by the first classifier's name, such as "server : Host"; with no
     * classifiers only "server : " is returned, and any other element gives "".
     */
    private String getInstanceName() {
        UElement element = getModelRef().getElement();
        if (element instanceof UNodeInstance) {
            UNodeInstance ni = (UNodeInstance) element;
            String name = ni.getNameString() + " : ";
            List classifiers = ni.getAllClassifiers();
            if (classifiers == null || classifiers.isEmpty()) {
                return name;
            } else {
                UClassifier nls = (UClassifier) classifiers.get(0);
                return name + nls.getNameString();
            }
        } else {
            return "";
        }
    }

    /** The drop-down item last chosen on a view of this kind, { command, icon }; null until one is chosen. */
    private static Object[] toolbarItems;

    /** Shared by every view of this kind (DropDownItemListener sets it). */
    public static void applyToolbarArgs(Object[] items) {
        // The array reference itself is stored, so later changes to its elements show on every
        // view.
        toolbarItems = items;
    }

    @Override
    protected Object[] getToolbarItems() {
        return toolbarItems;
    }
}
