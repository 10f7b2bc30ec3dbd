/*
 * Shows a rectangle presentation through one rectangle figure that is created once and then kept
 * in step with the presentation. The constructor and each valid observer update go through
 * refreshPresentation. It copies depth from the presentation, then style and handle mode, then
 * fill color, location and size, then arc size, line type and shape kind. The reference holds the
 * presentation without a model.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyledPresentation;

import java.util.Observable;

import unnamed.Figure;
import unnamed.RectFigure;

/**
 * 矩形プレゼンテーション用のビューです。
 */
public class RectHandle extends PresentationViewBase {

    /**
     * 引数 pres のビューを作成します。
     * 
     * @param pres 矩形のプレゼンテーション
     */
    public RectHandle(IRectPresentation pres) {
        ModelRef ref = new ModelRef(null, pres);
        setRef(ref);
        setDepth(pres.getDepth());
        // updateView creates the figure here, so the refresh that follows only updates it.
        updateView();
        refreshPresentation();
    }
    /**
     * ビューの表示を設定します。
     */
    public void updateView() {
        if (shapeHandle == null) {
            createShapeHandle();
        }
        updateHandleStyle();
        updateHandleFlags();
    }
    /** shapeHandleを生成します。 */
    private void createShapeHandle() {

        IRectPresentation pres = (IRectPresentation) getRef().getPresentation();

        int depth = pres.getDepth();
        Pnt2d p = pres.getLocation();
        double w = pres.getWidth();
        double h = pres.getHeight();

        // The figure starts at the presentation's location and size and is marked selected;
        // refreshPresentation resets location and size afterwards.
        shapeHandle = new RectFigure(p.x, p.y, w, h);
        shapeHandle.setShapeType(2);
        shapeHandle.setFlags(0 | 1 | 4);
        // One below the presentation's depth, the same offset updateHandleDepth keeps.
        shapeHandle.setDepth(depth - 1);
        shapeHandle.setRef(getRef());
        shapeHandle.setSelected(true);
        shapeHandle.setLineType((byte) 0);
        shapeHandle.addDependent((Figure) shapeHandle);
        shapeHandle.addDependent((Figure) this);
        addChildFigure(shapeHandle, true);
    }

    /**
     * 線と塗りつぶしの表示形式を設定します。
     */
    public void updateHandleStyle() {
        // Precondition: the presentation must be a RectPresentation, not just any
        // IRectPresentation, or this cast fails.
        RectPresentation pres = (RectPresentation) getRef().getPresentation();
        shapeHandle.setFillStyle((byte) 2);
        shapeHandle.setLineColor(ModelUpdater.getLineColor((StyledPresentation) pres));
        shapeHandle.setLineStyle((byte) 2);
        shapeHandle.setLineStyle(ModelUpdater.getLineStyle(pres));
        shapeHandle.setLineColor((byte) 7);
    }
    
    /**
     * フィギュアのハンドル選択の状態を更新します。
     */
    public void updateHandleFlags() {
        shapeHandle.setHandleMode((byte) 3);
    }

    /**
     * オブザーバメソッド。
     * プレゼンテーションの変更を反映します。
     * 
     * @param o Observable
     * @param arg Object
     */
    @Override
	public void update(Observable o, Object arg) {
        // 無効になったプレゼンテーションの場合は何もしない
        if (!((IRectPresentation) getRef().getPresentation()).isValid()) {
            return;
        }
        refreshPresentation();
    }
    
    /** 
     * プレゼンテーションに合わせて深さ、色、位置、形状を更新します。
     */
    @Override
	public void refreshPresentation() {

        IRectPresentation pres = (IRectPresentation) getRef().getPresentation();

        // Depth is set before updateHandleDepth, which derives the figure depth from it; a view at
        // depth 5 puts the figure at 4.
        setDepth(pres.getDepth());
        updateHandleDepth();
        updateView();

        Pnt2d p = pres.getLocation();
        double w = pres.getWidth();
        double h = pres.getHeight();

        shapeHandle.setFillColor(ModelUpdater.getColor(pres, "isfilled.color"));
        // The figure takes this view's selection state.
        shapeHandle.setSelected(isSelected()); 
        // 位置・形状
        shapeHandle.setLocation(p.x, p.y);
        shapeHandle.setWidth(w);
        shapeHandle.setHeight(h);

        // Arc size, line type and shape kind are applied last, after location and size.
        updateHandleShape(); 
        updateHandlePosition();
    }

    /**
     * 線種を更新します。
     */
    public void updateHandleShape() {
        IRectPresentation pres = (IRectPresentation) getRef().getPresentation();
        shapeHandle.setArcSize(5);
        shapeHandle.setLineType(ModelUpdater.getLineStyle(pres));
    }
    
    /**
     * 形状の種類をプレゼンテーションに合わせて更新します。
     */
    public void updateHandlePosition() {
        IRectPresentation pres = (IRectPresentation) getRef().getPresentation();
        // Only the exact string "rect" gives kind 2; any other result, including null, gives kind
        // 1.
        shapeHandle.setShapeType("rect".equals(ModelUpdater.getShapeType(pres)) ? 2 : 1);
    }
    
    /** 要素の深さを設定します。 */
    public void updateHandleDepth() {

        int depth = getDepth();
        shapeHandle.setDepth(depth - 1);
    }
    
    /** 
     * 指定した矩形と図形が重なり合っているかを返します。
     * @param rect 対象矩形
     * @return 矩形が空か、干渉していればtrue
     */   
    @Override
	public boolean intersects(Rectangle2d rect) {
        // An empty query rectangle counts as a hit; otherwise the answer is the figure's own
        // intersection test, or false before the figure exists.
        if (rect.isEmpty()) {
            return true;
        }
        if (shapeHandle == null) {
            return false;
        }
        if (shapeHandle.intersects(rect)) {
            return true;
        }
        return false;
    }

    /**
     * 選択されている状態なら{@code true}を返します
     * 
     * @return 選択されているなら{@code true}
     */
    public boolean isSelected() {
        // Read from the figure, which must already have been created by updateView.
        return shapeHandle.isSelected();
    }
    
    /**
     * Created in updateView only while it is still null.
     */
    protected RectFigure shapeHandle;

}
