/*
 * Draws an exit point pseudo-state as a box outline, a bounding rectangle crossed by two diagonal
 * lines, a name label and a mode button handle. The constructor binds the view to its
 * presentation, builds every figure once through initComponents, then calls refresh to pull depth,
 * geometry, label and handle state from the presentation. Later model notifications reach update,
 * which re-runs refresh only while the presentation reports itself valid. Every step reads the
 * presentation through the shared ModelRef, so the figure fields must exist before any update
 * method runs, an order the constructor keeps.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.ImageProvider;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorHandler;
import unnamed.LineShape;
import unnamed.RectFigure;
import unnamed.Tool;

/**
 * 出口点のView。
 */
public class ExitPointView extends PresentationViewBase {
    /**
     * Outline figure that intersects uses for hit testing; it is positioned and sized to match the
     * presentation.
     */
    private BoxFigure contourShape;
    private RectFigure boundsFigure;
    private LineShape leftArrow;
    private LineShape rightArrow;

    /**
     * Button handle for transition creation; it stays null until the first updateHandles call and
     * is reset to null whenever the presentation is hidden.
     */
    private Tool modeHandle;

    /**
     * コンストラクタ
     *
     * @param presentation PseudoState
     */
    public ExitPointView(IUPresentation presentation) {
        // This must be set first because every create and update step below reads the presentation
        // through this ModelRef.
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        initComponents();
        refresh();
    }

    private void initComponents() {
        // The order matters because createBounds re-parents contourShape, and updateStyles and
        // updateLayers dereference every figure field, so all create calls must run before them.
        createContour();
        createBounds();
        createLabel();
        updateStyles();
        updateLayers();
    }

    private void createContour() {
        ModelRef modelRef = getModelRef();
        IExitPointPresentation presentation = (IExitPointPresentation)modelRef.getPresentation();
        int depth = presentation.getDepth();
        // The null check keeps a repeated call from adding a second contour figure.
        if (contourShape == null) {
            contourShape = new BoxFigure();
            int flags = 0;
            flags |= 1;
            flags |= 4;
            contourShape.setFlags(flags);
            contourShape.setModelRef(modelRef);
            // This starting depth is replaced by updateDepth when refresh runs.
            contourShape.setDepth(depth - 1);
            contourShape.setLineWidth(0.0f);
            contourShape.setParentFigure(contourShape);
            contourShape.setParentFigure(this);
            addFigure(contourShape, true);
        }
    }

    private void createBounds() {
        IExitPointPresentation presentation = (IExitPointPresentation)getModelRef().getPresentation();
        Pnt2d location = presentation.getLocation();
        int depth = presentation.getDepth();
        int layer = 2;
        if (boundsFigure == null) {
            boundsFigure = new RectFigure(location.x, location.y, presentation.getWidth(), presentation.getHeight());
            int flags = 0;
            flags |= 4;
            flags |= 1;
            boundsFigure.setFlags(flags);
            boundsFigure.setFilled(false);
            boundsFigure.setModelRef(getModelRef());
            boundsFigure.setLayer(layer);
            boundsFigure.setDepth(depth - 2);
            boundsFigure.setEditable(false);
            boundsFigure.setDrawn(true);
            boundsFigure.setMovable(false);

            // The two diagonal lines share the bounds rectangle's layer and depth; their end
            // points are only computed later, in layoutArrows.
            leftArrow = new LineShape();
            leftArrow.setLayer(layer);
            leftArrow.setDepth(depth - 2);
            rightArrow = new LineShape();
            rightArrow.setLayer(layer);
            rightArrow.setDepth(depth - 2);

            addFigure(boundsFigure);
            addFigure(leftArrow);
            addFigure(rightArrow);
            // This makes the bounds rectangle the contour's parent in place of the view set in
            // createContour, so it depends on createContour having run first.
            contourShape.setParentFigure(boundsFigure);
        }
    }

    private void createLabel() {
        if (labelFigure == null) {
            IExitPointPresentation presentation = (IExitPointPresentation)getModelRef().getPresentation();
            labelFigure = AppContext.ShapeFactory.createLabel();
            // The label is bound to the name sub-presentation rather than to the exit point
            // itself.
            ModelRef modelRef = new ModelRef(presentation.getModel(), presentation.getNamePresentation());
            labelFigure.setModelRef(modelRef);
            labelFigure.setFlags(196);
            labelFigure.setLineWidth(0.0f);
            addFigure(labelFigure);
        }
    }

    public void updateStyles() {
        IPseudoStatePresentation presentation = (IPseudoStatePresentation)getModelRef().getPresentation();
        // The fixed border style set here is replaced two lines later by the style derived from
        // the presentation; that cast requires the presentation to implement LinePresentation2.
        boundsFigure.setBorderStyle((byte) 7);
        boundsFigure.setFilled(true);
        byte lineStyle = ModelUpdater.getLineStyle((LinePresentation2)presentation);
        boundsFigure.setBorderStyle(lineStyle);

        leftArrow.setFillStyle((byte) 2);
        rightArrow.setFillStyle((byte) 2);
        // The bounds figure is added again using the view's current figureVisible flag.
        addFigure(boundsFigure, figureVisible);
        contourShape.setLineStyle((byte) 2);
        labelFigure.setFillStyle((byte) 2);
        labelFigure.setLineStyle((byte) 2);
    }

    public void updateLayers() {
        boundsFigure.setLayerStyle((byte) 2);
        contourShape.setLayerStyle((byte) 1);
        labelFigure.setLayerStyle((byte) 1);
    }

    /**
     * @param observable 監視対象
     * @param obj 変更通知
     */
    @Override
    public void update(Observable observable, Object obj) {
        ModelRef modelRef = getModelRef();
        IExitPointPresentation presentation = (IExitPointPresentation)modelRef.getPresentation();
        if (!presentation.isValid()) {
            return;
        }
        refresh();
    }

    @Override
    public void refresh() {
        ModelRef modelRef = getModelRef();
        IExitPointPresentation presentation = (IExitPointPresentation)modelRef.getPresentation();
        // Depth is stored first because updateDepth and updateHandles derive every child depth
        // from getBaseDepth.
        setDepth(presentation.getDepth());
        updateDepth();
        updateGeometry();
        updateLabel();
        updateHandles();
    }

    public void updateDepth() {
        // With a base depth of 10, the label gets 7, the contour and both lines get 8, and the
        // bounds rectangle gets 9.
        int i = getBaseDepth();
        contourShape.setDepth(i - 2);
        boundsFigure.setDepth(i - 1);
        leftArrow.setDepth(i - 2);
        rightArrow.setDepth(i - 2);
        labelFigure.setDepth(i - 3);
    }

    public void updateGeometry() {
        IExitPointPresentation presentation = (IExitPointPresentation)getModelRef().getPresentation();
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();

        contourShape.setLocation(location.x, location.y);
        contourShape.setWidth(width);
        contourShape.setHeight(height);
        boundsFigure.setLocation(location.x, location.y);
        boundsFigure.setWidth(width);
        boundsFigure.setHeight(height);

        // The border style is reapplied on each refresh, so line-style changes on the presentation
        // appear without rebuilding any figures.
        byte lineStyle = ModelUpdater.getLineStyle((LinePresentation2)presentation);
        boundsFigure.setBorderStyle(lineStyle);

        layoutArrows(location.x, location.y, width, height);
    }

    /**
     * ラベルを更新する。
     */
    protected void updateLabel() {
        IExitPointPresentation presentation = (IExitPointPresentation)getModelRef().getPresentation();
        ModelRef modelRef = new ModelRef(presentation.getModel(), presentation.getNamePresentation());
        labelFigure.setModelRef(modelRef);
        String label = presentation.getLabel();
        // The label is hidden when its text is empty or the presentation is invisible; getLabel
        // must not return null, or equals throws a NullPointerException.
        labelFigure.setVisible(!label.equals("") && presentation.getVisibility());
        labelFigure.setDrawn(!label.equals("") && presentation.getVisibility());
        labelFigure.setLabel(label);
        labelFigure.setName(presentation.getName());
        labelFigure.setFont(presentation.getFont());
        // The label bounds come from the name presentation's own rectangle, so the label can sit
        // apart from the box.
        labelFigure.setBounds(presentation.getNamePresentation().getRect());
        ColorHandler colorHandler = ModelUpdater.getColorHandler(presentation);
        labelFigure.setColorHandler(colorHandler);
    }

    // 中心から斜め方向に交差する2本の線を配置する。
    private void layoutArrows(double x, double y, double width, double height) {
        double d1 = Math.toRadians(45);
        double d2 = Math.toRadians(135);
        double d3 = Math.toRadians(225);
        double d4 = Math.toRadians(315);
        Pnt2d center = new Pnt2d();
        // Both lines are laid out around the box center, with a per-axis radius equal to half the
        // box size minus the line size.
        center.setLocation(x + width / 2, y + height / 2);
        Pnt2d[] arrayOfPoints;
        arrayOfPoints = new Pnt2d[2];
        // For a 20 by 20 box at (0,0) with a line size of 2, the center is (10,10) and the radius
        // is (20-2)/2 = 9, so this line runs from about (16.36,16.36) at 45 degrees to (3.64,3.64)
        // at 225 degrees.
        arrayOfPoints[0] = new Pnt2d(center.x + ((width - leftArrow.getSize()) / 2) * Math.cos(d1), center.y + ((height - leftArrow.getSize()) / 2) * Math.sin(d1));
        arrayOfPoints[1] = new Pnt2d(center.x + ((width - leftArrow.getSize()) / 2) * Math.cos(d3), center.y + ((height - leftArrow.getSize()) / 2) * Math.sin(d3));
        leftArrow.setPoints(arrayOfPoints);
        leftArrow.setEditable(false);
        leftArrow.setDrawn(true);
        leftArrow.setMovable(false);

        arrayOfPoints = new Pnt2d[2];
        // The second line uses 135 and 315 degrees, so it crosses the first line at the center and
        // the two form an X.
        arrayOfPoints[0] = new Pnt2d(center.x + ((width - rightArrow.getSize()) / 2) * Math.cos(d2), center.y + ((height - leftArrow.getSize()) / 2) * Math.sin(d2));
        arrayOfPoints[1] = new Pnt2d(center.x + ((width - rightArrow.getSize()) / 2) * Math.cos(d4), center.y + ((height - leftArrow.getSize()) / 2) * Math.sin(d4));
        rightArrow.setPoints(arrayOfPoints);
        rightArrow.setEditable(false);
        rightArrow.setDrawn(true);
        rightArrow.setMovable(false);
    }


    /**
     * @param rect Rectangle2d
     * @return boolean
     */
    @Override
    public boolean intersects(Rectangle2d rect) {
        // No hit is possible before the contour figure exists.
        if (contourShape == null) {
            return false;
        }
        // An empty rectangle counts as a hit; for any other rectangle, the contour outline
        // decides.
        if (!rect.isEmpty() && !contourShape.intersects(rect)) {
            return false;
        }
        return true;
    }


    ///////////////////////////////////////////////////////
    // マウス用ハンドル関係
    ///////////////////////////////////////////////////////


    /**
     * ハンドルを更新する。
     */
    @Override
    protected void updateHandles() {
        updateModeHandle();
        refreshModeHandle();

        int offset;
        // Handles sit two below the base depth, the same depth as the contour and diagonal lines.
        offset = getBaseDepth() - 2;
        setDepthOffset(offset);
    }

    private void updateModeHandle() {
        createModeHandle();
    }

    private void createModeHandle() {
        // The handle is created only once; later calls just register the existing handle again
        // through addHandle.
        if (modeHandle == null) {
            ButtonIcon icon = new ButtonIcon(ImageProvider.getTransitionIcon());
            modeHandle = new Tool(icon, "SetMode%CreateTransitionMode", 1);
            modeHandle.setVisible(true);
            modeHandle.setMode(0);
        }
        addHandle(modeHandle);
    }

    private void refreshModeHandle() {
        if (modeHandle == null) {
            return;
        }
        Pnt2d location = getModeLocation();
        // A null location means the presentation is hidden, so the handle is removed and cleared,
        // and the next updateHandles call creates a fresh one.
        if (location == null) {
            removeFigure(modeHandle);
            modeHandle = null;
        } else {
            showHandle(modeHandle);
            modeHandle.setLocation(location);
        }
    }

    // ハンドルの表示位置。非表示の場合はnullを返す。
    private Pnt2d getModeLocation() {
        IExitPointPresentation presentation = (IExitPointPresentation)getModelRef().getPresentation();
        if (presentation != null) {
            // Only a non-null, invisible presentation yields null here; in every other case
            // placement is delegated to the wide-button layout in GeometryUtil.
            if(! presentation.getVisibility()){
                return null;
            }
        }
        return GeometryUtil.getButtonLocationForWide(presentation, modeHandle);
    }
}
