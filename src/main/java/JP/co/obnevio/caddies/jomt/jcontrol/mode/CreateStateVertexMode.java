/*
 * Provides a fixed-size preview box that follows the mouse, for modes that place a state vertex.
 * mouseMoved sets the box at the mouse's model point and adds it to the canvas on the first move.
 * Leaving the canvas or detaching removes it through hidePreview, and previewShown keeps the box
 * from being added or removed twice.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

import java.awt.event.MouseEvent;

import unnamed.BoxFigure;
import unnamed.LineShape;

/**
 * 状態図やアクティビティ図に状態（アクション、状態…）を置くモードの基底クラスです。<br>
 * マウスに合わせて置く位置の枠（{@link #previewBox}）を示します。置く処理は、ボタンを離したときに
 * サブクラスが行います。
 */
public class CreateStateVertexMode extends DiagramMode {

    /** 枠の大きさ（モデル座標） */
    protected static final double PREVIEW_WIDTH = 80.0;

    protected static final double PREVIEW_HEIGHT = 40.0;

    /** 置く先の複合状態 */
    protected UCompositeState container;

    /** 置き始めた点 */
    protected Pnt2d startPoint;

    /** 置く先の要素 */
    protected Object target;

    /** 置く位置の枠 */
    protected BoxFigure previewBox = new BoxFigure();

    /** 置く先への線 */
    protected LineShape previewLine = new LineShape();

    /**
     * True while previewBox is on the canvas.
     */
    private boolean previewShown;

    @Override
    public void mouseMoved(MouseEvent event) {
        // Without a canvas or converter, the method returns before any model point is computed.
        if (canvas == null || converter == null) {
            return;
        }
        Pnt2d point = toModelPoint(event);
        // A mouse at model point (200, 150) gives bounds (200, 150, 80, 40).
        previewBox.setBounds(point.x, point.y, PREVIEW_WIDTH, PREVIEW_HEIGHT);
        if (!previewShown) {
            canvas.addFigure(previewBox);
            previewShown = true;
        }
        canvas.repaint();
    }

    @Override
    public void mouseExited(MouseEvent event) {
        hidePreview();
    }

    /** 置く位置の枠を消します。 */
    protected void hidePreview() {
        if (previewShown && canvas != null) {
            canvas.removeFigure(previewBox);
            canvas.repaint();
        }
        // The flag is cleared even without a canvas, so the next move adds the box again.
        previewShown = false;
    }

    @Override
    public void detach() {
        // The preview is removed before the base class detaches the mode.
        hidePreview();
        super.detach();
    }
}
