/*
 * Draws a classifier presentation as a front box with a six-point outline behind it, shifted four
 * units up and to the right, plus two edge lines and a text label. Each refresh creates any
 * missing figures through initialize. With notation type 2 and a valid stereotype icon it then
 * hands drawing to updateFigures; otherwise it computes every figure's points from the
 * presentation's location, width and height. The boundary figure is the hub: both lines and the
 * label attach to it, and it listens to the body figure, so it must exist before them. Selection
 * shows or hides the boundary and switches its selectability and movability in one step.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.Observable;

import unnamed.ColorHandler;
import unnamed.FigureListener;
import unnamed.LineShape;
import unnamed.NoteBoundary;

/**
 * クラス表現図に対する View.
 */
public class ClassifierBoundaryView extends ERViewElement {
    /**
     * Six-point outline, created once in createBoundary and reused; layoutBoundary rewrites its
     * points on each layout.
     */
    private NoteBoundary boundary;
    /**
     * Three-point polyline along the front box's top and right edges.
     */
    private LineShape topLine;
    /**
     * Two-point segment running from the front top-right corner toward the outline's back corner.
     */
    private LineShape bottomLine;

    /**
     * @param lp
     *            プレゼンテーション
     */
    public ClassifierBoundaryView(IClassifierPresentation lp) {
        super(lp);
    }

    /**
     * ハイライト化のオーバーライド
     */
    @Override
    public void setHighlighted(boolean selected) {
        if (this.bodyFigure != null) {
            this.bodyFigure.setHighlighted(selected);
        }
        this.boundary.setHighlighted(selected);
        // Refreshing afterwards re-runs initialize and layout, so the figures pick up the new
        // highlight state.
        refresh();
    }


    @Override
    public void refresh() {
        // The depth is read first because initialize ends by deriving every figure's depth from
        // the base depth.
        setBaseDepth(this.presentation.getDepth()); // new depth
        this.initialize();

        // With notation type 2 and a valid stereotype icon, updateFigures does the drawing.
        // Otherwise the explicit layout below places the body, outline, lines and label, and it
        // first makes the outline visible through setSelected(true).
        if (this.presentation.getNotationType() == 2
                && hasValidStereotypeIcon()) {
            updateFigures();
        } else {
            removeMiniIconsFromList();
        }

        updateIconPositions();
        updateAllIcons();
    }

    @Override
    public void update(Observable observe, Object arg) {
        // An invalid presentation is ignored, so no figures are rebuilt from it.
        if (!this.presentation.isValid()) {
            return;
        }
        this.refresh();
    }

    /**
     * Figure をセットアップする
     */
    @Override
    protected void prepareFigures() {
        // The outline starts hidden, not selectable and not movable until a layout pass calls
        // setSelected(true).
        this.setSelected(false);
    }

    /**
     * 選択時の Figure のスタイルを設定
     *
     * @param isselected
     *            選択中か
     */
    public void setSelected(boolean isselected) {
        // Selecting removes and forgets the stereotype figure; deselecting keeps it.
        if (isselected) {
            if (this.stereotypeFigure != null) {
                removeFigure(this.stereotypeFigure);
                this.stereotypeFigure = null;
            }
        }
        // The boundary is null until createBoundary has run; until then only the selection handles
        // change.
        if (this.boundary != null) {
            this.boundary.setVisible(isselected);
            this.boundary.setSelectable(isselected);
            this.boundary.setMovable(isselected);
        }
        updateSelectionHandles(isselected);
    }

    /**
     * 初期化
     *
     */
    @Override
    protected void initialize() {
        // Order matters: createBoundary needs bodyFigure to register as its listener, and
        // createConnectors and createLabel attach to the boundary, so moving them earlier would
        // dereference null. The last call sets all depths from the base depth.
        this.createBodyFigure();
        this.createBoundary();
        this.createConnectors();
        this.createLabel();
        this.resetDepth();
        this.updateHyperlinks();
        this.reset();
        this.onLayoutDone();
        this.isMiniIconVisible();
    }

    private void createLabel() {
        if (this.label == null) {
            this.label = AppContext.ShapeFactory.createLabel();
            this.label.setAnchor((byte) 0);
            this.label.setModelRef(this.getModelRef());
            // This depth is provisional; isMiniIconVisible overwrites it relative to the base
            // depth at the end of initialize.
            this.label.setDepth(-2);
            this.label.setLineWidth(0.0F);
            this.label.setFlags(0 | 0x40 | 0x80);
            // Registered as a listener of the boundary, so boundary events reach the label.
            this.boundary.addListener((FigureListener) this.label);
            addFigure(this.label);
        }
    }

    /** コネクター・影を作成する。 */
    private void createConnectors() {
        if (this.topLine == null) {
            // All points start at the origin; layoutTopLine fills in the real coordinates.
            Pnt2d[] points = new Pnt2d[] { new Pnt2d(), new Pnt2d(),
                    new Pnt2d() };
            this.topLine = new LineShape(points);
            this.topLine.setLineWidth(2);
            this.boundary.addChild(this.topLine);
        }
        if (this.bottomLine == null) {
            Pnt2d[] points = new Pnt2d[] { new Pnt2d(), new Pnt2d() };
            this.bottomLine = new LineShape(points);
            this.bottomLine.setLineWidth(2);
            this.boundary.addChild(this.bottomLine);
        }
    }

    /**
     * boundary を作る
     *
     */
    private void createBoundary() {
        ModelRef ref2 = this.getModelRef();
        if (this.boundary == null) {
            Pnt2d[] points = new Pnt2d[] { new Pnt2d(), new Pnt2d(),
                    new Pnt2d(), new Pnt2d(), new Pnt2d(), new Pnt2d() };
            this.boundary = new NoteBoundary(points);
            this.boundary.setFilled(true);
            this.boundary.setModelRef(ref2);

            // Provisional depth, replaced by isMiniIconVisible at the end of initialize.
            this.boundary.setDepth(-1);
            this.boundary.setLineWidth(2);
            this.boundary.addListener((FigureListener) this.boundary);
            this.boundary.addListener((FigureListener) this);
            // Events from the body figure reach the boundary, and boundary events reach this view.
            this.bodyFigure.addListener((FigureListener) this.boundary);
            addFigure(this.boundary);
        }
    }

    /**
     * 各要素をデフォルトの状態にする。 プレゼンテーションの情報によって、各要素のスタイルを決定する
     */
    @Override
    public void reset() {
        ColorHandler color;

        this.bodyFigure.setFillMode((byte) 2);

        this.boundary.setDrawMode((byte) 2);
        // The line colour comes from the presentation cast to LinePresentation2; any presentation
        // that is not one throws ClassCastException here.
        this.boundary.setLineColor(ModelUpdater.getLineColor((LinePresentation2) this.presentation));
        this.boundary.setFillMode((byte) 2);
        this.boundary.setLineStyle((byte) 7);

        this.topLine.setDrawMode((byte) 2);
        this.bottomLine.setDrawMode((byte) 2);

        this.label.setDrawMode((byte) 2);

        color = ModelUpdater.getTextColor(this.presentation);

        // A null text colour leaves the label's current colour in place.
        if (color != null) {
            this.label.setTextColor(color);
        }

        this.label.setFillMode((byte) 2);
        this.setIconStyle((byte) 2, (byte) 2);
    }

    @Override
    public void onLayoutDone() {
        this.bodyFigure.setLayoutStrategy((byte) 1);
        this.boundary.setLayoutStrategy((byte) 2);
        this.label.setLayoutStrategy((byte) 1);
        this.setIconStrategy((byte) 1);
    }

    /**
     * 各 Figure の深さを設定する
     */
    public void isMiniIconVisible() {
        // Body, outline and both lines sit at base-1, the label and decorations at base-2, and
        // icons and handles at base; for example, base 10 gives 9, 8 and 10.
        int depth = getBaseDepth();
        this.bodyFigure.setDepth(depth - 1);
        this.boundary.setDepth(depth - 1);
        this.topLine.setDepth(depth - 1);
        this.bottomLine.setDepth(depth - 1);
        this.label.setDepth(depth - 2);
        setDecorationDepth(depth - 2);
        this.setIconDepth(depth);
        this.setHandleDepth(depth);
    }

    /**
     * 各 Figure を配置する
     */
    public void removeMiniIconsFromList() {
        // Called first so the outline is visible, selectable and movable before its points are
        // set.
        this.setSelected(true);
        layoutAnchorBox();
        layoutBoundary();
        layoutTopLine();
        layoutBottomLine();
        this.layoutStereotypes();
        this.layoutLabel();
    }

    /**
     * Layout the anchor box.
     */
    private void layoutAnchorBox() {
        Pnt2d wloc = this.presentation.getLocation();
        // The casts truncate fractions, so 12.7 becomes 12; every layout method uses the same
        // whole-number values.
        int x = (int) wloc.x;
        int y = (int) wloc.y;
        int w = (int) this.presentation.getWidth();
        int h = (int) this.presentation.getHeight();

        this.bodyFigure.setLocation(x, y);
        this.bodyFigure.setWidth((double) w);
        this.bodyFigure.setHeight((double) h);
    }

    /**
     * Layout the boundary.
     */
    private void layoutBoundary() {
        Pnt2d wloc = this.presentation.getLocation();
        int x = (int) wloc.x;
        int y = (int) wloc.y;
        int w = (int) this.presentation.getWidth();
        int h = (int) this.presentation.getHeight();

        // Example with x=10, y=20, w=100, h=50: (10,20), (14,16), (114,16), (114,66), (110,70),
        // (10,70). That is the front's left corner, the raised back top edge, the back right edge,
        // then the front bottom.
        Pnt2d[] pp = this.boundary.getPoints();
        pp[0].set(x, y);
        pp[1].set(x + 4, y - 4);
        pp[2].set(x + w + 4, y - 4);
        pp[3].set(x + w + 4, y + h - 4);
        pp[4].set(x + w, y + h);
        pp[5].set(x, y + h);
        this.boundary.setPoints(pp);
    }

    /**
     * Layout the top line shape.
     */
    private void layoutTopLine() {
        Pnt2d wloc = this.presentation.getLocation();
        int x = (int) wloc.x;
        int y = (int) wloc.y;
        int w = (int) this.presentation.getWidth();
        int h = (int) this.presentation.getHeight();

        Pnt2d[] pp = this.topLine.getVertices();
        // With x=10, y=20, w=100, h=50 this gives (10,20), (110,20), (110,70): the front top edge,
        // then the right edge.
        pp[0].set(x, y);
        pp[1].set(x + w, y);
        pp[2].set(x + w, y + h);
        this.topLine.setPoints(pp);
    }

    private void layoutBottomLine() {
        Pnt2d wloc = this.presentation.getLocation();
        int x = (int) wloc.x;
        int y = (int) wloc.y;
        int w = (int) this.presentation.getWidth();

        Pnt2d[] pp = this.bottomLine.getVertices();
        // This stops one unit short of the outline's back corner on each axis. With x=10, y=20,
        // w=100 it runs from (110,20) to (113,17) rather than to (114,16).
        pp[0].set(x + w, y);
        pp[1].set(x + w + 4 - 1, y - 4 + 1);
        this.bottomLine.setPoints(pp);
    }

    /**
     * Update the label text.
     */
    private void layoutLabel() {
        Pnt2d wloc = this.presentation.getLocation();
        int x = (int) wloc.x;
        int y = (int) wloc.y;
        int w = (int) this.presentation.getWidth();

        // Both the label and the displayed text come from getLabel.
        this.label.setLabel(this.presentation.getLabel());
        this.label.setText(this.presentation.getLabel());
        this.label.setFont(this.presentation.getFont());
        // Leaves a 10-unit margin on each side and starts 4 units below the stereotype area. For
        // example, w=100 gives a width of 80 starting at x+10.
        double lx = x + 10.0d;
        double ly = y + 4.0d + this.presentation.getStereotypesHeight();
        double lw = w - 20.0d;
        double lh = this.presentation.getLabelHeight();
        this.label.setBounds(lx, ly, lw, lh);
    }

    @Override
    protected double getTopOffset() {
        // Returns a value 4 units below the presentation's minimum y.
        return this.presentation.getMinY() + 4d;
    }

    @Override
    protected void resetDepth() {
        this.setDepthMode((byte) 0);
    }
}
