/*
 * Draws an action node from its presentation in one of three forms: a compartment layout, a
 * minimized layout, or a single outline with a name label and a tagged-value label. The outline is
 * a plain or rounded rectangle, a process chevron, or a signal send or receipt pentagon. refresh
 * is the central step and runs on selection changes and observer updates. It creates the shared
 * labels and the compartment section once, picks a branch from the notation type and the
 * stereotype, lays out the figures, and then reapplies colours, layers and depths. boxFigure and
 * polygonFigure are never kept together, because each shape builder removes the other one.
 * labelOffset is set for each shape before the name label is laid out, and the toolbar drop-down
 * choice is a static value shared by every instance.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ViewResources;

import java.util.Observable;


import com.fenralia.judebiz.model.BizDiagramChecker;

import unnamed.BoxFigure2;
import unnamed.ButtonIcon;
import unnamed.ColorHandler;
import unnamed.NoteBoundary;
import unnamed.Tool;

/**
 * 状態クラスです。
 * 
 *
 */
public class ActionStateView extends NodeElement {

    /**
     * 内部箱図形
     */
    private BoxFigure2 boxFigure;
    
    /**
     * 外形図形
     */
    private NoteBoundary polygonFigure;

    /**
     * タグ値表示ラベル
     */
    private TextLabel textLabel;

    /**
     * 区画つき状態
     */
    private CompartmentSection compartmentSection;

    
    /**
     * 遷移作成ハンドル
     */
    private Tool modeHandle;
    
    /**
     * 頂点Ｘオフセット
     */
    private double labelOffset;


    public ActionStateView(IActionStatePresentation presentation) {
        super(presentation);
    }

    /**
     * Passes the selection flag to the boundary and to whichever outline figure exists, checking
     * the box first. It then refreshes so the whole view is laid out and coloured again.
     */
    @Override
    public void setSelected(boolean bl) {
        boundary.setSelected(bl);

        if (boxFigure != null) {
            boxFigure.setSelected(bl);
        } else if (polygonFigure != null) {
            polygonFigure.setSelected(bl);
        }

        refresh();
    }

    /**
     * Picks the branch. Notation 2 with the view minimized uses the mini layout. Notation 1 with a
     * stereotype that the compartment section supports uses compartments. Everything else gets an
     * outline chosen by stereotype. For example, notation 1 with "Signal Sending", which the
     * compartment section does not support, gives the sending pentagon with SENDING_W_OFFSET.
     */
    @Override
    public void refresh() {
        // Shape mode is switched on at the start of each refresh, and prepareFigures switches it
        // off again when the compartment branch runs.
        setShapeMode(true);
        setDepth(presentation.getDepth());
        createFigures();
        
        String stereotypeLabel = presentation.getStereotype();

        if (presentation.getNotationType() == 2
                && isMinimized()) {
            // In the minimized form the compartments are torn down and the tagged values are
            // hidden before the mini layout is applied.
            compartmentSection.teardown();
            textLabel.setDisplayed(false);
            applyMiniLayout();
        } else if (presentation.getNotationType() ==
            1 &&
            (compartmentSection.isSupportedNotation(stereotypeLabel))) {
            // The stereotype figure and the polygon are dropped here, and prepareFigures then
            // drops the box. The compartment section, built at the end of this branch, then has
            // the node to itself.
            removeStereotypeFigure();
            removePolygonFigure();
            textLabel.setDisplayed(false);
            prepareFigures();
            reset();
            onLayoutDone();
            updateFigureDepths();
            compartmentSection.build();
            compartmentSection.setNotation(stereotypeLabel);
        } else {
            compartmentSection.teardown();

            // The offset is reset to the default on every pass. Only the sending and receipt
            // shapes override it, and they do so before layoutNameLabel reads it.
            labelOffset = ActionStatePresentation.W_OFFSET;
            // Notation type 0 always gets a rectangle, whatever the stereotype is.
            if (presentation.getNotationType() == 0) {
                buildRectangleShape();
            } else if ("signal sending".equalsIgnoreCase(stereotypeLabel)) {
                buildSendingShape();
                labelOffset = ActionStatePresentation.SENDING_W_OFFSET;
            } else if ("signal receipt".equalsIgnoreCase(stereotypeLabel)) {
                buildReceiptShape();
                labelOffset = ActionStatePresentation.RECEIPT_W_OFFSET;
            } else if ("process".equalsIgnoreCase(stereotypeLabel)) {
                buildProcessShape();
            } else {
                buildRectangleShape();
            }

            // The order matters here. updateTaggedValues places its label directly under
            // nameLabel's bottom edge, so the name label has to be laid out first.
            updateBounds();
            layoutNameLabel();
            updateTaggedValues();
            layoutStereotypeLabel();

            // Colours, layers and depths are applied again after layout so that figures created in
            // this pass pick them up.
            reset();
            onLayoutDone();
            updateFigureDepths();
        }
        
        // Handles and icons are refreshed in every branch, including the minimized and compartment
        // ones.
        updateHandles();
        updateIcons();
        updateMiniIcons();
    }

    /**
     * The label is hidden when tagged values are switched off or the presentation gives no
     * tagged-value text. Otherwise it is centred and is 20 units narrower than the node. For
     * example, x 100 and width 120 give centerX 160, wd 100 and x 110.
     */
    private void updateTaggedValues() {
        if (!((IActionStatePresentation) getPresentation()).isShowTaggedValues()) {
            textLabel.setDisplayed(false);
            return;
        }

        String taggedValuesString = ((IActionStatePresentation) presentation).getTaggedValueName(true);
        if (taggedValuesString == null) {
            textLabel.setDisplayed(false);
            return;
        }
        textLabel.setDisplayed(true);

        // ラベル位置・大きさ
        double centerX = presentation.getLocation().x + presentation.getWidth() / 2.0;
        double wd = presentation.getWidth() - 20.0;
        double ht = presentation.getLabelHeight();
        double x = centerX - wd / 2.0;
        double y = nameLabel.y + nameLabel.height;
        // With auto-resize the height stays at one label height. Without it, wrapping is turned on
        // and the height is taken from the presentation's wrapped tagged-values height.
        if (presentation.getAutoResize()) {
            textLabel.setAlignment((byte) 0);
        } else {
            if (!textLabel.isWrapping()) {
                textLabel.setWrapping(true);
            }
            textLabel.setAlignment((byte) 0);
            ht = ((IActionStatePresentation) presentation).getTaggedValuesHeight(true);
        }

        // The label uses the name font here, replacing the font it was given when it was created.
        textLabel.setFont(((IActionStatePresentation) presentation).getNameFont());
        textLabel.setText(taggedValuesString);
        textLabel.setBounds(x,y,wd,ht);
    }

    /**
     * Observable,update
     * @param o the observable object.
     * @param arg an argument passed to the notifyObservers method.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Notifications for a presentation that is no longer valid are ignored, so the view is not
        // rebuilt from stale data.
        if (!presentation.isValid()) {
            return;
        }

        refresh();
    }

    /**
     * <p>図形を作成します。</p>
     */
    @Override
    protected void createFigures() {
        // Each creation step checks for null, so refresh can call this on every pass without
        // duplicating figures. The name label must exist before the compartment section is
        // constructed, because the section is handed nameLabel and the boundary.
        initIcons();
        createStereotypeFigure();
        createNameLabel();

        createTextLabel();
        
        if (compartmentSection == null) {
            compartmentSection =
                new CompartmentSection(presentation, boundary, nameLabel);
            addFigure(compartmentSection);
        }
        updateStereotypeFigure();
        
        reset();
        onLayoutDone();
        updateFigureDepths();
    }

    /**
     * 名前ラベル作成
     *
     */
    private void createNameLabel() {

        //名前Label
        if (nameLabel == null) {
            // Created only once and registered as a listener of the boundary, so later passes only
            // change its bounds and text.
            nameLabel = AppContext.ShapeFactory.createLabel();
            nameLabel.setAlignment((byte) 1);
            nameLabel.setModelRef(getModelRef());
            nameLabel.setRotation(0.0F);
            nameLabel.setAttributes(0 | 0x40 | 0x80);
            boundary.addListener(nameLabel);
            addFigure(nameLabel);
        }

    }

    /**
     * タグ値ラベル作成
     */
    private void createTextLabel() {
        // The font from the presentation is applied only at creation, and updateTaggedValues
        // overrides it with the name font. The label is transparent and movable, and it sits on
        // layer 1.
        ModelRef ref = getModelRef();
        IActionStatePresentation activePres = (IActionStatePresentation) ref.getPresentation();

        if (textLabel == null) {
            textLabel = AppContext.ShapeFactory.createLabel(ref);
            textLabel.setAttributes(
                0 | 0x40 | 0x80 |
                4);

            textLabel.setWrapping(true);
            textLabel.setModelRef(ref);
            textLabel.setRotation(0.0F);
            textLabel.setFont(activePres.getFont());
            textLabel.setLayer((byte) 1);

            boundary.addListener(textLabel);

            textLabel.setOpaque(false);

            textLabel.setMovable(true);
    
            addFigure(textLabel);
        }

    }

    /**
     * ボックス図形作成
     *
     */
    private void createBoxFigure() {

        // The box is neither movable nor resizable on its own; its bounds come from the shape
        // builders on each refresh.
        if (boxFigure == null) {
            int gmask = 0 | 4 | 1;
            boxFigure = new BoxFigure2();
            boxFigure.setAttributes(gmask);
            boxFigure.setOpaque(true);
            boxFigure.setModelRef(getModelRef());
            boxFigure.setBorderType(2);
            boxFigure.setDisplayed(true);
            boxFigure.setMovable(false);

            boxFigure.setResizable(false);

            boundary.addListener(boxFigure);
            addFigure(boxFigure);
        }
    }

    
    private void createPolygonFigure() {
        if (polygonFigure == null) {
            // Six placeholder points, which buildProcessShape fills in on every refresh.
            Pnt2d[] pt = {
                    new Pnt2d(), new Pnt2d(), new Pnt2d(),
                    new Pnt2d(), new Pnt2d(), new Pnt2d()
            };
            polygonFigure = new NoteBoundary(pt);
            polygonFigure.setAttributes(
                    0 |
                    4 |
                    1);
            polygonFigure.setOpaque(true);
            polygonFigure.setModelRef(getModelRef());
            polygonFigure.setBorderType(2);
            polygonFigure.setMovable(false);
            polygonFigure.setDisplayed(true);
            polygonFigure.setResizable(false);
            boundary.addListener(polygonFigure);
            addFigure(polygonFigure);
        }
    }
    
    /**
     * Creates the polygon if needed and replaces its point array when the count is not six. For
     * example, after a five-point signal shape the array is replaced, because the process builder
     * writes to indexes 0 to 5.
     */
    private void ensureSixPoints() {
        createPolygonFigure();
        if (polygonFigure.getPoints().length != 6) {
            Pnt2d[] points = {
                    new Pnt2d(), new Pnt2d(), new Pnt2d(),
                    new Pnt2d(), new Pnt2d(), new Pnt2d()
            };
            polygonFigure.setPoints(points);
        }
    }
    
    /**
     * The same as ensureSixPoints, but for the five points written by the sending and receipt
     * builders.
     */
    private void ensureFivePoints() {
        createPolygonFigure();
        if (polygonFigure.getPoints().length != 5) {
            Pnt2d[] points = {
                    new Pnt2d(), new Pnt2d(), new Pnt2d(),
                    new Pnt2d(), new Pnt2d()
            };
            polygonFigure.setPoints(points);
        }
    }

    /**
     * <p>図形の表示属性を設定します。</p>
     */
    @Override
    public void reset() {
        // The fill pattern is read from the presentation cast to LinePresentation2, so the
        // presentation must be that type at run time. The text colour is changed only when a font
        // colour is returned, so a null result keeps the current colour.
        boundary.setLineColor((byte) 2);
        if (boxFigure != null) {
            boxFigure.setLineColor((byte) 2);
            boxFigure.setFillPattern(ModelUpdater.getFillPattern(
                (LinePresentation2) presentation));
            boxFigure.setFillColor((byte) 7);
        }
        if (polygonFigure != null) {
            polygonFigure.setLineColor((byte) 2);
            polygonFigure.setFillPattern(ModelUpdater.getFillPattern(
                (LinePresentation2) presentation));
            polygonFigure.setFillColor((byte) 7);
        }
        nameLabel.setLineColor((byte) 2);
        nameLabel.setLineColor((byte) 2);
        ColorHandler ch = ModelUpdater.getFontColor(presentation);
        if (ch != null) {
            nameLabel.setTextColor(ch);
        }
        setIconColors((byte) 2, (byte) 2);
    }

    /**
     * <p>図形のレイヤーを設定します。</p>
     */
    @Override
    public void onLayoutDone() {
        // The boundary, the name label and the icons go on layer 1, and whichever outline exists
        // goes on layer 2.
        boundary.setLayer((byte) 1);
        if (boxFigure != null) {
            boxFigure.setLayer((byte) 2);
        }
        if (polygonFigure != null) {
            polygonFigure.setLayer((byte) 2);
        }
        nameLabel.setLayer((byte) 1);
        setIconLayer((byte) 1);
    }

    /**
     * <p>アイコン群を表示させるためにレイヤーを変更します。</p>
     */
    public void updateFigureDepths() {
        // Depths are offsets from the view depth. With depth 10, the outline goes to 9, the labels
        // to 6, and the boundary and icons stay at 10. textLabel must already exist, which
        // createFigures ensures.
        int depth = getDepth();

        if (boxFigure != null) {
            boxFigure.setDepth(depth - 1);
        }
        if (polygonFigure != null) {
            polygonFigure.setDepth(depth - 1);
        }
        nameLabel.setDepth(depth - 4);
        textLabel.setDepth(depth - 4);

        setLabelDepth(depth - 4);
        boundary.setDepth(depth);
        setIconDepth(depth);
        setMiniIconDepth(depth);
    }

    /**
     * <p>名前ラベルの位置と大きさを設定します。</p>
     */
    private void layoutNameLabel() {
        // ラベル位置・大きさ
        Pnt2d loc = presentation.getLocation();
        // Centres the block of stereotype, tagged-value and name heights vertically. For example,
        // with y 0, height 60, stereotypes 12, tagged values 0 and name 16, centerY is 30 - 14 =
        // 16, and the label's y becomes 16 + 12 = 28.
        double centerX = loc.x + presentation.getWidth() / 2.0;
        double centerY = loc.y + presentation.getHeight() / 2.0 -
        (presentation.getStereotypesHeight() +
            ((IActionStatePresentation) presentation).getTaggedValuesHeight(true) +
            ((IActionStatePresentation) presentation).getNameHeight()) / 2.0;
        // When the stacked text is taller than the node, centerY would land above the top edge. It
        // is clamped to half a label height below the top instead.
        if (centerY < loc.y) {
            centerY = loc.y + presentation.getLabelHeight() / 2.0;
        }
        // The shape's labelOffset is taken off each side, so pointed outlines get a narrower name
        // area.
        double wd = presentation.getWidth() - labelOffset * 2.0;
        double ht = presentation.getLabelHeight();
        double x = centerX - wd / 2.0;
        double y = centerY + presentation.getStereotypesHeight();

        // With auto-resize the name stays on one unwrapped line. Otherwise it wraps to the name
        // height, unless the single-line name already fits the width, in which case it keeps one
        // label height without wrapping.
        if (presentation.getAutoResize()) {
            if (nameLabel.isWrapping()) {
                nameLabel.setWrapping(false);
            }
        } else {
            if (!nameLabel.isWrapping()) {
                nameLabel.setWrapping(true);
            }
            ht = ((IActionStatePresentation) presentation).getNameHeight();
            if (this.isSingleLineWithin(wd)) {
                ht = presentation.getLabelHeight();
                if (nameLabel.isWrapping()) {
                    nameLabel.setWrapping(false);
                }
            }
        }

        nameLabel.setFont(((IActionStatePresentation) presentation).getNameFont());
        nameLabel.setText(presentation.getLabel());
        nameLabel.setTooltip(presentation.getLabel());
        nameLabel.setBounds(x, y, wd, ht);
    }

    /**
     * <p>線が外形部に沿うように、座標を更新します。</p>
     */
    private void updateBounds() {
        // The boundary takes the full location and size of the presentation, and lines attach to
        // this outline.
        Pnt2d loc = presentation.getLocation();
        boundary.setBounds(loc.x, loc.y, presentation.getWidth(), presentation.getHeight());
    }

    /**
     * <p>折れ線と外形部を削除します。</p>
     */
    @Override
    protected void prepareFigures() {
        // Used by the compartment branch. It removes both outline figures and turns shape mode
        // off.
        removePolygonFigure();
        removeBoxFigure();
        setShapeMode(false);
    }

    /**
     * <p>通常の矩形の形に設定します。</p>
     */
    private void buildRectangleShape() {
        // The box is created before reset and the depth update so that it receives colours and
        // depth. Under the UML 1.4 option it becomes a rounded rectangle whose arc width is
        // min(wd/3, 25) and whose arc height is the full height. For example, width 60 gives an
        // arc of 20, and width 120 gives 25.
        createBoxFigure();
        removeStereotypeFigure();
        removePolygonFigure();
        reset();
        onLayoutDone();
        updateFigureDepths();
        
        Pnt2d loc = presentation.getLocation();
        double wd = presentation.getWidth();
        double ht = presentation.getHeight();
        if ( AppContext.ViewList.getBoolean("basic.show_with_uml14_notation") ) {
            double arcWd = Math.min(wd / 3.0, 25.0);
            boxFigure.setRoundRect(
                loc.x, loc.y, 
                wd, ht, 
                arcWd, ht);
        } else {
            boxFigure.setBounds(loc.x, loc.y, wd, ht);
        }
    }

    /**
     * Builds a chevron. The left edge has a notch going in to 12% of the width at mid-height, and
     * the right side comes to a point at mid-height. For example, at x 0 and width 100, the notch
     * is at 12 and the right corners are at 88.
     */
    private void buildProcessShape() {
        ensureSixPoints();
        removeStereotypeFigure();
        removeBoxFigure();
        reset();
        onLayoutDone();
        updateFigureDepths();
        
        Pnt2d loc = presentation.getLocation();
        double wd = presentation.getWidth();
        double ht = presentation.getHeight();
        Pnt2d[] points = polygonFigure.getPoints();
        points[0].set(loc.x, loc.y);
        points[1].set(loc.x + 0.12 * wd, loc.y + ht / 2.0);
        points[2].set(loc.x, loc.y + ht);
        points[3].set(loc.x + wd - 0.12 * wd, loc.y + ht);
        points[4].set(loc.x + wd, loc.y + ht / 2.0);
        points[5].set(loc.x + wd - 0.12 * wd, loc.y);
        polygonFigure.setPoints(points);
    }
    
    /**
     * <p>通常の送信シグナルの形に設定します。</p>
     */
    private void buildSendingShape() {
        // Builds a pentagon pointing right, with the point at mid-height and the slope starting at
        // 88% of the width. When the signal is reversed, the point is on the left and the slope
        // ends at 12% of the width.
        ensureFivePoints();
        removeStereotypeFigure();
        removeBoxFigure();
        reset();
        onLayoutDone();
        updateFigureDepths();
        
        Pnt2d loc = presentation.getLocation();
        double wd = presentation.getWidth();
        double ht = presentation.getHeight();
        Pnt2d[] points = polygonFigure.getPoints();
        if (((IActionStatePresentation) presentation).isSignalReverse()) {
            points[0].set(loc.x + 0.12 * wd, loc.y);
            points[1].set(loc.x, loc.y + ht / 2.0);
            points[2].set(loc.x + 0.12 * wd, loc.y + ht);
            points[3].set(loc.x + wd, loc.y + ht);
            points[4].set(loc.x + wd, loc.y);
        } else {
            points[0].set(loc.x, loc.y);
            points[1].set(loc.x, loc.y + ht);
            points[2].set(loc.x + wd - 0.12 * wd, loc.y + ht);
            points[3].set(loc.x + wd, loc.y + ht / 2.0);
            points[4].set(loc.x + wd - 0.12 * wd, loc.y);
        }
        polygonFigure.setPoints(points);
    }
    
    /**
     * <p>通常の受信シグナルの形に設定します。</p>
     */
    private void buildReceiptShape() {
        // Builds a shape with a notch going in to 12% of the width at the left middle. When the
        // signal is reversed, the notch is at the right middle instead, at 88% of the width.
        ensureFivePoints();
        removeBoxFigure();
        reset();
        onLayoutDone();
        updateFigureDepths();
        
        Pnt2d loc = presentation.getLocation();
        double wd = presentation.getWidth();
        double ht = presentation.getHeight();
        Pnt2d[] points = polygonFigure.getPoints();
        if (!((IActionStatePresentation) presentation).isSignalReverse()) {
            points[0].set(loc.x, loc.y);
            points[1].set(loc.x + 0.12 * wd, loc.y + ht / 2.0);
            points[2].set(loc.x, loc.y + ht);
            points[3].set(loc.x + wd, loc.y + ht);
            points[4].set(loc.x + wd, loc.y);
        } else {
            points[0].set(loc.x, loc.y);
            points[1].set(loc.x, loc.y + ht);
            points[2].set(loc.x + wd, loc.y + ht);
            points[3].set(loc.x + wd - 0.12 * wd, loc.y + ht / 2.0);
            points[4].set(loc.x + wd, loc.y);
        }
        polygonFigure.setPoints(points);
    }

    /**
     * Clears the field after removal so the next builder creates a fresh figure.
     */
    private void removeBoxFigure() {
        if (boxFigure != null) {
            removeFigure(boxFigure);
            boxFigure = null;
        }
    }
    
    private void removePolygonFigure() {
        if (polygonFigure != null) {
            removeFigure(polygonFigure);
            polygonFigure = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isIconsHidden() {
        return true;
    }
    
    /**
     * Returns false when the presentation's label is not a single line. Otherwise it checks
     * whether the name width fits within the given width.
     */
    private boolean isSingleLineWithin(double width) {
        if (!JomtUtilities.isSingleLine(this.presentation)) {
            return false;
        }
        return ((IActionStatePresentation) this.presentation).getNameWidth() <= width;
    }
    
    /**
     * 遷移作成ハンドルを更新します。
     */
    @Override
    protected void updateHandles() {
        // The handle is placed 4 units below the view depth, the same offset the labels use.
        refreshHandles();
        layoutModeHandle();
        setHandleDepth(getDepth() - 4);
    }

    private void refreshHandles() {
        createModeHandle();
    }

    /**
     * The transition tool is built once. Its command string is "SetMode%" followed by a mode name,
     * and presentations that BizDiagramChecker recognises get a flow-transition mode instead of
     * CreateTransitionMode. The handle is passed to addHandle on every call.
     */
    private void createModeHandle() {
        if (null == modeHandle) {
            ButtonIcon btnIcon = new ButtonIcon(ViewResources.getModeHandleIcon());
            
            String modeHandleStr;
            
            modeHandleStr = "CreateTransitionMode";
            if (BizDiagramChecker.isBizPresentation(presentation)) {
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
    
    /**
     * When no location can be computed, the handle is removed and set to null, and the next
     * refresh creates it again.
     */
    private void layoutModeHandle() {
        if (null != modeHandle) {
            Pnt2d handleLocation = computeModeHandleLocation();
            
            if (null == handleLocation) {
                removeHandle(modeHandle);
                modeHandle = null;
            } else {
                refreshHandle(modeHandle);
                modeHandle.setLocation(handleLocation);
            }
        }
    }
    
    /**
     * The location comes from GeometryUtil for this presentation and handle. A null result makes
     * layoutModeHandle drop the handle.
     */
    private Pnt2d computeModeHandleLocation() {
        String stereotype = presentation.getStereotype();
        if (presentation.getNotationType() == 1 &&
                isFlowNodeStereotype(stereotype)) {
            return GeometryUtil.getHandleLocation(presentation, modeHandle);
        } else {
            return GeometryUtil.getHandleLocation(presentation, modeHandle);
        }
    }
    
    /**
     * Uses an exact, case-sensitive match. A null stereotype simply returns false.
     */
    private boolean isFlowNodeStereotype(String stereotype) {
        return "flow_final_node".equals(stereotype) || "internal_connector".equals(stereotype);
    }

    public CompartmentSection getCompartmentSection() {
        return compartmentSection;
    }

    /** The drop-down item last chosen on a view of this kind, { command, icon }; null until one is chosen. */
    private static Object[] toolbarItems;

    /** Shared by every view of this kind (DropDownItemListener sets it). */
    public static void applyToolbarArgsAlt(Object[] items) {
        // Static, so a choice made on one view applies to every ActionStateView.
        toolbarItems = items;
    }

    /**
     * Returns the shared choice, which stays null until an item has been picked.
     */
    @Override
    protected Object[] getToolbarItems() {
        return toolbarItems;
    }
}
