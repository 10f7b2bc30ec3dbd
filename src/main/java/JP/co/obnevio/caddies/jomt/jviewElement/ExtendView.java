/*
 * Renders an extend relationship as a line figure with a name label, built on the figures that
 * ElementView provides. The constructor binds the presentation, builds the components and then
 * calls refresh. refresh runs initComponents again, which creates the label only when it is
 * missing, and then updates the shape, depths, label binding and layout. update passes
 * notifications on to refresh only while the presentation is valid, and the view always reports
 * itself as unselectable.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.Observable;

import unnamed.ColorHandler;

/**
 * Extendの図形を表示するクラスです。
 */
public class ExtendView extends ElementView {

    /**
     * コンストラクタ
     * @param presentation プレゼンテーション
     */
    public ExtendView(IExtendPresentation presentation) {
        super();
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        initComponents();
        refresh();
    }

    /**
     * 表示を最新の状態に更新します。
     */
    @Override
    public void refresh() {
        IExtendPresentation presentation = (IExtendPresentation) getModelRef().getPresentation();
        // 再度コンポーネントを作成しなおす。
        initComponents();

        updateShape();
        updateLabelBounds();
        setLabelFigure(labelFigure, presentation.getNamePresentation());
        updateLayout();
    }

    /**
     * 図形を更新し、ラベルのレイヤーを設定します。
     */
    @Override
    public void updateGeometry() {
        super.updateGeometry();
        // This runs after the base geometry update, so the label's layer style is set again every
        // time the geometry changes.
        labelFigure.setLayerStyle((byte) 1);
    }

    /**
     * 各図形の深さを更新します。
     */
    public void updateLabelBounds() {
        IExtendPresentation presentation = (IExtendPresentation) getModelRef().getPresentation();
        // Depths are derived from the base depth: with a base of 10, the name gets 9 while the
        // label and handles get 8.
        setDepth(presentation.getDepth());
        int i = getBaseDepth();
        setNameDepth(i - 1);
        labelFigure.setDepth(i - 2);
        setHandleDepth(i - 2);
    }

    /**
     * 初期化処理を行います。
     */
    public void initComponents() {
        // prepareFigures runs first so that line style and width are set before initFigures, and
        // the label must exist before updateLayers and updateGeometry touch it.
        prepareFigures();
        createLabelPresentation();
        initFigures();
        updateLayers();
        updateGeometry();
    }

    /**
     * 選択可能かどうかを返します。
     * @return 選択不可のため常にfalseを返す。
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    /**
     * 名前のプレゼンテーションを作成します。
     */
    private void createLabelPresentation() {
        ModelRef modelRef = getModelRef();
        if (labelFigure == null) {
            IExtendPresentation presentation = (IExtendPresentation) modelRef.getPresentation();
            int i = presentation.getDepth();
            int j = 0;
            j |= 4;
            j |= 0x40;
            j |= 0x40000000;

            // The factory receives the extend's own ModelRef, and the label is then rebound to the
            // name presentation.
            labelFigure = AppContext.ShapeFactory.createLabel(modelRef);
            ModelRef ref = new ModelRef(presentation.getModel(), presentation.getNamePresentation());
            labelFigure.setModelRef(ref);
            labelFigure.setDepth(i - 2);
            labelFigure.setFlags(j);
            labelFigure.setLineWidth(0.0F);

            addFigure(labelFigure);
        }
    }

    /**
     * 描画オブジェクトの準備を行います。
     */
    @Override
    protected void prepareFigures() {
        super.prepareFigures();
        // The inherited line figures are configured here, before initFigures uses them.
        setLayerPair(0, 1);
        setLayerPair(1, 0);
        setLineStyle((byte) 1);
        setLineWidth(5);
    }

    /**
     * モデルの変更を監視します。
     * @param observable 監視対象
     * @param obj 変更通知
     */
    @Override
    public void update(Observable observable, Object obj){
        ModelRef modelRef = getModelRef();
        // Notifications about an invalid presentation are ignored, which leaves the current
        // figures unchanged.
        if (!modelRef.getPresentation().isValid()) {
            return;
        }
        refresh();
    }

    /**
     * レイヤーの更新を行います。
     */
    @Override
    public void updateLayers() {
        super.updateLayers();
        labelFigure.setFillStyle((byte) 2);
        ColorHandler colorHandler = ModelUpdater.getColorHandler(getModelRef().getPresentation());
        // When the color handler is null, the label keeps whatever color handler it already had.
        if(colorHandler != null ){
            labelFigure.setColorHandler(colorHandler);
        }
        labelFigure.setLineStyle((byte) 2);
        setPartsStyle((byte) 2, (byte) 2);
    }
}
