/*
 * Draws an interaction use as an outer box, a name tab made of an open line and a fixed operator
 * label, a name label inside the box, and a drop-down button for adding messages.
 * refreshPresentation is the single redraw path. It creates any missing figures, then sets depths,
 * draw modes, styles, geometry, borders and fill colors, all read from the
 * IInteractionUsePresentation held in the ModelRef. update() runs that path only while the
 * presentation element is valid. layoutContent places the button separately and drops it when no
 * location can be found. All instances share one static argument array.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.StyledPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramIcons;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;

import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorHandler;
import unnamed.DropDownButton;
import unnamed.Figure;
import unnamed.LineShape;

/**
 * Represents the presentation of UInteractionUse.
 */
public class InteractionUseView extends PresentationViewBase {

    /** フレーム名の枠線 */
    private LineShape frameShape;

    /** フレーム名の表示用 */
    private LabelFigure labelFigure;

    /** 外枠 */
    private BoxFigure boxFigure;

    /**
     * メッセージ追加用DropDownButton
     */
    private DropDownButton dropDownButton;

    /**
     * The ModelRef must be set before refreshPresentation, because every update step reads the
     * presentation model through getModelRef.
     */
    public InteractionUseView(IInteractionUsePresentation presentation) {
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        setDepth(presentation.getDepth());
        refreshPresentation();
    }

    /**
     * Initializes the figures belonging to this view.
     */
    private void initFigures() {
        // The box must exist first, because createNameFigure attaches the name label to boxFigure.
        // Each create method checks for null, so repeated calls build nothing twice.
        createBoxFigure();
        createFrameAndLabel();
        createNameFigure();
    }

    /**
     * boxFigure に追加する NameFigure を生成する。
     */
    private void createNameFigure() {
        if (nameFigure == null) {
            nameFigure = AppContext.ShapeFactory.createLabel();
            nameFigure.setAlignment((byte) 1);
            nameFigure.setModel(getModelRef());
            nameFigure.setMargin(0.0F);
            // The name label's edit flags are the bitwise OR of 0x40 and 0x80, which is 0xC0.
            int edit = 0;
            edit |= 0x40;
            edit |= 0x80;
            nameFigure.setEditFlags(edit);
            // 矩形の内部に配置する。
            boxFigure.attach((Figure) nameFigure);
            addLabelFigure(nameFigure);
        }
    }

    /**
     * フレーム名の枠線とラベルを生成する。<BR>
     */
    private void createFrameAndLabel() {
        if (frameShape == null) {
            frameShape = new LineShape();
            frameShape.setModel(getModelRef());
            frameShape.setSelectable(true);
            frameShape.setHandleType((byte) 0);
            // Like the box, the line attaches itself and this view as observers.
            frameShape.attach((Figure) frameShape);
            frameShape.attach((Figure) this);
            addFigure(frameShape, true);
        }

        if (labelFigure == null) {
            labelFigure = AppContext.ShapeFactory.createLabel();
            labelFigure.setAlignment((byte) 1);
            labelFigure.setMargin(0.0F);
            // The operator label shares bit 0x40 with the name label, adds 0x40000000, and is made
            // non-editable.
            labelFigure.setEditFlags(0x40 | 0x40000000);
            labelFigure.setEditable(false);
            addLabelFigure(labelFigure);
        }
    }

    /**
     * 外枠フィギュアを生成する。
     */
    private void createBoxFigure() {
        if (boxFigure == null) {
            boxFigure = new BoxFigure();
            boxFigure.setEditFlags(1 | 4);
            boxFigure.setCornerRadius(2);
            boxFigure.setModel(getModelRef());
            boxFigure.setHandleType((byte) 0);
            boxFigure.setFilled(true);
            boxFigure.attach((Figure) boxFigure);
            boxFigure.attach((Figure) this);
            addFigure(boxFigure, true);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (boxFigure != null) {
            boxFigure.setVisible(visible);
        }
        refreshPresentation();
    }

    /**
     * Redraws the presentation of model.
     */
    @Override
    public void refreshPresentation() {
        // Figures are created only on the first call, so this is what builds them after the
        // constructor or setVisible.
        initFigures();
        // Depths, modes and styles are set before the geometry updates. All of these steps assume
        // the four figures already exist.
        updateLayers();

        applyDrawOrder();
        applyPresentationStyle();

        updateBoxFigure();
        updateFrameAndLabel();
        updateNameFigure();

        updateBorderStyles();
        updateFillColors();
    }

    /**
     * 枠の再描画を行います<br>
     * 
     */
    private void updateBoxFigure() {
        IInteractionUsePresentation model = this.getPresentationModel();
        boxFigure.setLocation(model.getLocation());
        boxFigure.setWidth(model.getWidth());
        boxFigure.setHeight(model.getHeight());
    }

    /**
     * フレーム名を再描画する。<BR>
     */
    private void updateFrameAndLabel() {
        IInteractionUsePresentation model = this.getPresentationModel();
        labelFigure.setFont(model.getFont());
        // The label always shows the operator constant, whatever the model's name is.
        labelFigure.setText(UInteractionUse.OPERATOR.toString());
        Pnt2d loc = model.getLocation();

        // The label is inset 10 px right and 5 px down from the frame corner. For example,
        // location (100,50) with head-name width 30 gives bounds starting at (110,55), 30 px wide.
        double left = loc.x + 10.0;
        double top = loc.y + 5.0;
        double width = model.getHeadNameWidth();

        double height = model.getLabelHeight();
        Rectangle2d rect = new Rectangle2d(left, top, width, height);
        labelFigure.setBounds(rect);

        // The tab adds 10 px of padding on each side of the head name. A head name 30 wide and 12
        // high gives a tab 50 wide and 22 high.
        double labelWidth = 20.0 + model.getHeadNameWidth();
        double labelHeight = 5.0 + model.getHeadNameHeight() + 5.0;

        // 右下の角を落としたフレーム名の枠線
        Pnt2d[] pts = new Pnt2d[4];
        // The open polyline runs from the tab's top-right corner down to 10 px above its bottom,
        // cuts diagonally 10 px left, then runs to the left edge. With loc (100,50) and a 50x22
        // tab the points are (150,50), (150,62), (140,72), (100,72). The box draws the top and
        // left sides.
        pts[0] = new Pnt2d(loc.x + labelWidth, loc.y);
        pts[1] = new Pnt2d(loc.x + labelWidth, loc.y + labelHeight - 10.0);
        pts[2] = new Pnt2d(loc.x + labelWidth - 10.0, loc.y + labelHeight);
        pts[3] = new Pnt2d(loc.x, loc.y + labelHeight);

        frameShape.setPoints(pts);
    }

    /**
     * ネーム表記を再描画する。
     */
    private void updateNameFigure() {
        IInteractionUsePresentation model = this.getPresentationModel();
        nameFigure.setFont(model.getFont());
        nameFigure.setText(model.getLabel());
        nameFigure.setToolTipText(model.getLabel());

        Pnt2d loc = model.getLocation();

        // 幅に余裕があれば中央寄せ、なければ左寄せ
        double x;
        // The name is centred only if it plus a 20 px margin fits the box. A box 200 wide with a
        // name 80 wide gives x = loc.x + 60; a name 190 wide (190 + 20 > 200) falls back to loc.x
        // + 10.
        if (model.getNameWidth() + 20.0 <= boxFigure.getWidth()) {
            x = loc.x + ((boxFigure.getWidth() - model.getNameWidth())) / 2.0;
        } else {
            x = loc.x + 10.0;
        }
        // The name sits below the tab: 10 px plus the head-name height plus 5 px down from the
        // frame top.
        double y = loc.y + 10.0 + model.getHeadNameHeight() + 5.0;
        Rectangle2d rect = new Rectangle2d(x, y, model.getNameWidth(), model.getNameHeight());
        nameFigure.setBounds(rect);
    }

    /** The line style of a border style name: 0 a solid line, 1 dashed, 2 dotted. */
    private static byte toLineStyle(String style) {
        // Any other string, including null, maps to 0, a solid line.
        return "dashed".equals(style) ? (byte) 1 : "dotted".equals(style) ? (byte) 2 : (byte) 0;
    }

    /**
     * ボーダー設定を処理する
     */
    private void updateBorderStyles() {
        IInteractionUsePresentation dmodel = this.getPresentationModel();
        // Both outlines get a fixed width of 5; only their border style comes from the model.
        boxFigure.setLineWidth(5);
        boxFigure.setBorderStyle(toLineStyle(ModelUpdater.getBorderStyle(dmodel)));
        frameShape.setLineWidth(5);
        frameShape.setBorderStyle(toLineStyle(ModelUpdater.getBorderStyle(dmodel)));
    }

    /**
     * インタラクション・フレームの背景色を処理する
     */
    private void updateFillColors() {
        IInteractionUsePresentation dmodel = this.getPresentationModel();
        boxFigure.setFillColor(ModelUpdater.getFillColor(dmodel));
        frameShape.setFillColor(ModelUpdater.getFillColor(dmodel));
    }

    /**
     * フィギュアのレイヤ設定を行う。<BR> Box -> Label(nameFigure)の順に重ねるようにする。<BR>
     */
    private void updateLayers() {
        // The view depth is re-read from the model on each refresh. The box takes it, the frame
        // one less, and both labels two less, giving the Box -> Label stacking the Javadoc
        // describes.
        setDepth(this.getPresentationModel().getDepth());
        boxFigure.setDepth(getDepth());
        frameShape.setDepth(getDepth() - 1);
        labelFigure.setDepth(getDepth() - 2);
        nameFigure.setDepth(getDepth() - 2);
    }

    /**
     * モデル変更時に再描画する
     */
    @Override
    public void update(Observable o, Object arg) {
        // When the presentation element reports it is not valid, the model change is ignored and
        // nothing is redrawn.
        if (!getPresentationElement().isValid())
            return;
        refreshPresentation();
    }

    /**
     * The box gets a line color but the frame line does not. The text color is applied only when
     * the model returns one, so otherwise the label keeps its earlier color.
     */
    public void applyPresentationStyle() {
        IInteractionUsePresentation model = this.getPresentationModel();
        boxFigure.setStrokeMode((byte) 2);
        boxFigure.setLineColor(ModelUpdater.getLineColor((StyledPresentation) model));
        boxFigure.setLineStyle(ModelUpdater.getLineStyle(model));
        boxFigure.setColorMode((byte) 7);

        frameShape.setStrokeMode((byte) 2);
        frameShape.setLineStyle(ModelUpdater.getLineStyle(model));
        frameShape.setColorMode((byte) 7);

        nameFigure.setFillMode((byte) 2);
        nameFigure.setStrokeMode((byte) 2);

        ColorHandler color = ModelUpdater.getTextColor(model);
        if (color != null)
            nameFigure.setTextColor(color);
    }

    public void applyDrawOrder() {
        boxFigure.setDrawMode((byte) 3);
        frameShape.setDrawMode((byte) 3);
        nameFigure.setTextMode((byte) 1);
    }

    /**
     * The cast relies on the ModelRef holding the IInteractionUsePresentation set in the
     * constructor.
     */
    private IInteractionUsePresentation getPresentationModel() {
        return (IInteractionUsePresentation) getModelRef().getPresentation();
    }

    /**
     * メッセージ追加ボタンの初期化を行う。<br>
     */
    @Override
    protected void layoutContent() {
        // The button is created or re-registered, then positioned, then set four levels below the
        // view depth.
        initButtons();
        updateDropDownButton();

        setButtonDepth(getDepth() - 4);
    }

    /**
     * メッセージ追加用ボタンの生成、登録処理を行う。<br>
     */
    private void initButtons() {
        createDropDownButton();
    }

    /**
     * メッセージ追加用ボタンを生成し、登録する。<br>
     */
    private void createDropDownButton() {
        // The button is built once but passed to addButton on every layout pass.
        if (dropDownButton == null) {
            ButtonIcon icon = new ButtonIcon(DiagramIcons.getDropDownIcon());

            // The command string and the resource key are passed as the button's action and label
            // key.
            dropDownButton = new DropDownButton(icon, "SetMode%CreateMessageMode", 1,
                    "diagramview.button.drop_down_message");
            dropDownButton.setPopupEnabled(true);
            dropDownButton.setPopupType(0);
        }
        addButton(dropDownButton);
    }

    /**
     * ボタンの位置を更新する。位置が求まらない場合はボタンを削除する。
     */
    private void updateDropDownButton() {
        if (dropDownButton != null) {
            Pnt2d loc = GeometryUtil.getButtonLocation(
                    (IInteractionUsePresentation) getModelRef().getPresentation(),
                    dropDownButton);
            // If no location is found, the button is removed and the field is cleared, so the next
            // layoutContent creates a fresh one.
            if (loc == null) {
                removeButton(dropDownButton);
                dropDownButton = null;
            } else {
                showButton(dropDownButton);
                dropDownButton.setLocation(loc);
            }
        }
    }

    /**
     * This array is static, so all views return the same array from getSharedArgs. It is null
     * until setSharedObjects is called.
     */
    private static Object[] sharedObjects;

    public static void setSharedObjects(Object[] sharedObjects) {
        InteractionUseView.sharedObjects = sharedObjects;
    }

    @Override
    protected Object[] getSharedArgs() {
        return sharedObjects;
    }
}
