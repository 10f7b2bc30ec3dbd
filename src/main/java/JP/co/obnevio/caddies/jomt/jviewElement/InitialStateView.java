/*
 * Shows an initial state as a frame rectangle and a body box with the same bounds, plus a handle
 * for creating transitions. The constructor builds a ModelRef from the presentation, creates and
 * styles the figures once, and then refreshes. Each refresh, whether direct or triggered by an
 * observer update, takes the depth from the presentation, sets the figure depths, copies the
 * location and size into both figures, and repositions the handle. Hit testing relies on the body
 * box alone.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.ViewResources;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;


import com.fenralia.judebiz.model.BizDiagramChecker;

import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.RectFigure;
import unnamed.Tool;

/**
 * 開始状態の表示要素です。
 *
 */
public class InitialStateView extends PresentationViewBase {

    /**
     * 枠
     */
    private RectFigure frameFigure;
    
    /**
     * 本体
     */
    private BoxFigure bodyFigure;

    /**
     * 遷移作成ハンドル
     */
    private Tool modeHandle;


    public InitialStateView(IUPresentation presentation) {
        ModelRef ref = new ModelRef(presentation.getModel(), presentation);
        setModelRef(ref);

        // The figures must exist before refresh, because refresh uses both of them and the handle
        // without checking for null.
        initElements();

        refresh();
    }

    /**
     * Observable,update
     * @param o the observable object.
     * @param arg an argument passed to the notifyObservers method.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Updates are ignored while the presentation reports that it is invalid.
        if(!((IInitialStatePresentation) getModelRef().getPresentation()).isValid()) {
            return;
        }

        refresh();
    }

    @Override
    public void refresh() {
        setDepth(((IInitialStatePresentation) getModelRef().getPresentation()).getDepth());
        updateDepths();
        updateGeometry();
        updateHandles();
    }

    /**
     * The body goes two levels below the view depth and the frame one level below. This replaces
     * the depths set when the figures were created.
     */
    public void updateDepths() {
        int depth = getDepth();
        bodyFigure.setDepth(depth - 2);
        frameFigure.setDepth(depth - 1);
    }

    /**
     * Returns false when there is no body. An empty rectangle always counts as a hit; otherwise
     * the body must intersect the rectangle.
     */
    @Override
    public boolean isHit(Rectangle2d rect) {

        if (bodyFigure == null) {
            return false;
        }

        if (!rect.isEmpty() && !(bodyFigure.intersects(rect))) {
            return false;
        }
        return true;
    }


    /**
     * The frame is created first so that it is not null when the body registers it as a listener.
     */
    private void initElements() {
        //枠作成
        createFrameFigure();

        //本体作成
        createBodyFigure();

        //枠設定
        configureFrameFigure();

        //線・枠の表示設定
        configureLayers();

    }


    /**
     * The body has three listeners: itself, this view and the frame. It is made selectable, and
     * its bounds are filled in later by updateGeometry.
     */
    private void createBodyFigure() {
        ModelRef ref = getModelRef();
        int depth = ((IInitialStatePresentation) ref.getPresentation()).getDepth();

        if (bodyFigure == null) {
            bodyFigure = new BoxFigure();
            bodyFigure.setAttributes(0 | 1 | 4);
            bodyFigure.setModelRef(ref);
            bodyFigure.setDepth(depth - 1);
            bodyFigure.setRotation(0.0f);

            bodyFigure.addListener(bodyFigure);
            bodyFigure.addListener(this);

            bodyFigure.addListener(frameFigure);
            setFigureSelectable(bodyFigure, true);
        }

    }

    private void createFrameFigure() {

        ModelRef ref = getModelRef();
        IInitialStatePresentation pres = (IInitialStatePresentation) ref.getPresentation();

        Pnt2d origin = pres.getLocation();
        int depth = pres.getDepth();

        if (frameFigure == null) {
            // Takes its starting bounds from the presentation. It is added with addFigure, while
            // the body is not.
            frameFigure = new RectFigure(origin.x, origin.y, pres.getWidth(), pres.getHeight());
            frameFigure.setModelRef(ref);
            frameFigure.setOpaque(true);
            frameFigure.setDepth(depth - 2);
            frameFigure.setBorderType(2);

            addFigure(frameFigure);

        }

    }

    /**
     * Uses the inherited strokes array at index 2 and the inherited selectable flag.
     */
    public void configureFrameFigure() {

        frameFigure.setFillColor((byte) 7);
        frameFigure.setLineStyle((byte) 2);
        frameFigure.setLineColor((byte) 2);
        frameFigure.setStroke(strokes[2]);

        setFigureSelectable(frameFigure, selectable);

        bodyFigure.setLineColor((byte) 2);

    }

    public void configureLayers() {

        frameFigure.setLayer((byte) 2);

        bodyFigure.setLayer((byte) 1);

    }


    /**
     * The body and the frame get the same location and size on each refresh, so they always
     * overlap exactly.
     */
    public void updateGeometry() {
        IInitialStatePresentation initial = (IInitialStatePresentation)getModelRef().getPresentation();
        Pnt2d origin = initial.getLocation();
        double w = initial.getWidth();
        double h = initial.getHeight();

        bodyFigure.setLocation(origin.x, origin.y);
        bodyFigure.setWidth(w);
        bodyFigure.setHeight(h);

        frameFigure.setLocation(origin.x, origin.y);
        frameFigure.setWidth(w);
        frameFigure.setHeight(h);
    }


    /**
     * 遷移作成ハンドルを更新します。
     */
    @Override
    protected void updateHandles() {
        initHandles();
        updateModeHandle();
        // The handle sits two levels below the view depth, level with the body.
        setHandleDepth(getDepth() - 2);
    }

    private void initHandles() {
        createModeHandle();
    }

    /**
     * The handle is built once, and presentations that BizDiagramChecker recognises get the
     * flow-transition mode name. addHandle is called again on every refresh.
     */
    private void createModeHandle() {
        if (null == modeHandle) {
            ButtonIcon btnIcon = new ButtonIcon(ViewResources.getModeHandleIcon());

            String modeHandleStr;

            modeHandleStr = "CreateTransitionMode";
            if (BizDiagramChecker.isBizPresentation(getModelRef().getPresentation())) {
                modeHandleStr = "com.fenralia.judebiz.control.mode.CreateFlowTransitionSolidArrowMode";
            }

            modeHandle = new Tool(btnIcon
                    , "SetMode%" + modeHandleStr
                    , 1);
            modeHandle.setEnabled(true);
            modeHandle.setAnchor(0);
        }

        addHandle(modeHandle);
    }

    private void updateModeHandle() {
        if (null != modeHandle) {
            refreshHandle(modeHandle);
            // The location is recomputed on each refresh and set without a null check.
            modeHandle.setLocation(computeHandleLocation());
        }
    }

    private Pnt2d computeHandleLocation() {
        return GeometryUtil.getHandleLocation((IRectPresentation)getModelRef().getPresentation(), modeHandle);
    }
}
