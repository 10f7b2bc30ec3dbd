/*
 * Moves a message attached to a link to a given point and redraws the link. execute checks that
 * presentation and movement are set. Then, in one transaction, it snaps the point onto the link's
 * polyline and stores the matching ratio and location, stores the offset from the message's
 * default point, and updates the link presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import unnamed.BaseCommand;

/**
 * メッセージと線の移動、移動後のレイアウトに対する<tt>MoveMessageCL</tt>アクションに対応したコントロールクラスです。
 * 
 *
 */
public class MoveMessageCLCommand extends BaseCommand {
    
    /** メッセージのプレゼンテーションです。 */
    private IMessageCLPresentation presentation;
    
    /** 平行移動差分 */
    private Vec2d movement;
    
    /** ポイント */
    private Pnt2d point;
    
    /**
     * メッセージのプレゼンテーションを設定します。
     *
     * @param pres メッセージ
     */
    public void setPresentation(IMessageCLPresentation pres) {
        presentation = pres;
    }
    
    /**
     * 平行移動差分を設定します。
     *
     * @param m 平行移動差分
     */
    public void setMovement(Vec2d m) {
        movement = m;
    }
    
    /**
     * ポイントを設定します。
     *
     * @param p ポイント
     */
    public void setPoint(Pnt2d p) {
        point = p;
    }
    
    /**
     * コマンドを実行します。<br>
     * この実装では、まず以下の条件を満たすかを調べています。<br>
     * <code>presentation</code>がnullでないこと。<br>
     * <code>movement</code>がnullでないこと。<br>
     * これらの条件を満たすとき、<code>presentation</code>の内部位置を変更し、その後線の再描画を行います。
     */
    @Override
    public void execute() {
        try{
            EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
            if (store == null) return;
            if (presentation == null) return;
            if (movement == null) return;
            try {
                store.beginTransaction();
                // snapToLine runs first, so getDefaultPoint in moveLocally is read after the new
                // ratio and location are set. moveLocally uses the given point, not the snapped
                // one.
                snapToLine(presentation, point);
                moveLocally(presentation, point);
                // The link is recorded as changed before update, so its redraw falls inside the
                // same transaction.
                EntityStore.recordChange(presentation.getLinkPresentation());
                presentation.getLinkPresentation().update(null, null);
                store.commitTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                store.abortTransaction();
            } catch (Exception e) {
                // Other exceptions abort the transaction and go to the outer catch, which shows
                // them.
                store.abortTransaction();
                throw e;
            }
        }catch (Exception e2){
            MessageDialogs.showException(e2);
        }
    }
    
    /**
     * 指定された座標を線のアンカー点に補正します。
     *
     * @param presentation メッセージ対リンクのプレゼンテーション
     * @param position 座標
     */
    private void snapToLine(IMessageCLPresentation presentation,
                            Pnt2d position) {
        Pnt2d[] outerPoints = presentation.getLinkPresentation().getOuterPoints();
        Pnt2d target = new Pnt2d();
        // Fills target with the nearest point on the polyline and returns the index of the segment
        // it lies on.
        int segment =
            JomtUtilities.getNearestPointOnLine(outerPoints, position, target);
        double pointRatio = 0;
        pointRatio = computePointRatio(target, outerPoints, segment);
        EntityStore.recordChange(presentation);
        presentation.setPointRatio(pointRatio);
        presentation.setLocation(target);
    }

    /**
     * デフォルト位置からの相対移動量を設定します。
     *
     * @param presentation メッセージ対リンクのプレゼンテーション
     * @param position 座標
     */
    private void moveLocally(IMessageCLPresentation presentation,
                             Pnt2d position) {
        Pnt2d defPoint = presentation.getDefaultPoint();
        Vec2d newLocalMovement =
            new Vec2d(position.x - defPoint.x, position.y - defPoint.y);
        // Example: point (30, 20) with default point (25, 10) gives a local movement of (5, 10).
        EntityStore.recordChange(presentation);
        presentation.setLocalMovement(newLocalMovement);
    }

    /**
     * 線上の比率を計算します。
     *
     * @param target 比率を計算する座標
     * @param outerPoints 線の外形
     * @param segment 比率を計算する座標の属する線Segmentのインデックス
     * @return 線上の比率
     */
    private double computePointRatio(final Pnt2d target,
                                     final Pnt2d[] outerPoints,
                                     final int segment) {
        double ratio = 0;
        if (outerPoints != null) {
            double totalLength = 0;
            double length = 0;
            // The ratio is the distance along the polyline up to target, divided by the whole
            // length. Example: points (0,0), (10,0), (10,10) with target (10,5) on segment 1 give
            // (10 + 5) / 20 = 0.75. Null points give 0.
            for (int i = 0; i < outerPoints.length - 1; i++) {
                totalLength += outerPoints[i].distance(outerPoints[i + 1]);
            }
            for (int i = 0; i < segment; i++) {
                length += outerPoints[i].distance(outerPoints[i + 1]);
            }
            length += outerPoints[segment].distance(target);
            ratio = length / totalLength;
        }
        return ratio;
    }

}
