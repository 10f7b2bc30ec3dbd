/*
 * Reorders the lanes of an activity diagram by dragging one lane to a drop point. Lanes are linked
 * through previous and next references. moveSwimlanes picks a direction by comparing the lane's
 * leading edge with the drop point. Each direction method walks the chain to find the insertion
 * lane, moves the lane's elements, shifts the dragged lane by its offset to that lane, and shifts
 * the lanes in between one lane's size the other way. It then relinks the chain. Around each move,
 * links are cut and restored so that only the intended lanes shift.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCommand;

/**
 * パーティション線を移動．<br>
 */
public class MoveSwimlaneCommand extends BaseCommand {

    /** 移動対象．*/
    private List swimlanes = null;

    /** マウスドロップ地点．*/
    private Pnt2d dropPoint = null;

    /** エンティティストア．*/
    private EntityStore entityStore;

    /**
     * 対象 IPresentation を指定．<br>
     * @param swimlanePer ISwimlanePresentation
     */
    public void setSwimlane(final ISwimlanePresentation swimlanePer) {
        // Replaces any earlier target, so the list always holds exactly one lane.
        this.swimlanes = new ArrayList();
        this.swimlanes.add(swimlanePer);
    }

    /**
     * マウストドロップ地点を指定．<br>
     * @param dropPoint Pnt2d
     */
    public void setDropPoint(final Pnt2d dropPoint) {
        this.dropPoint = dropPoint;
    }

    /**
     * 実行します．<br>
     */
    @Override
    public void execute() {
        // Expects setSwimlane to have been called; without a drop point nothing happens.
        if (swimlanes.size() <= 0 || dropPoint == null) {
            return;
        }

        // All lane moves for one execute share this single transaction.
        entityStore = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            // トランザクション開始
            entityStore.beginTransaction();
            // パーティション線の移動メソッドをコール
            moveSwimlanes(swimlanes);
            // トランザクション終了
            entityStore.commitTransaction();
        } catch (final BadTransactionException ex) {
            MessageDialogs.showException(ex);
            entityStore.abortTransaction();
        } catch (final Exception ex) {
            entityStore.abortTransaction();
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 複数パーティションの移動．<br>
     * @param swimlanes List
     */
    private void moveSwimlanes(final List swimlanes) {
        for (int i = 0; i < swimlanes.size(); i++) {
            final ISwimlanePresentation swimlanePer =
                    (ISwimlanePresentation) swimlanes.get(i);
            if (swimlanePer.isHorizontal()) {
                // Horizontal lanes compare y and vertical lanes compare x. Example: lane minY 100,
                // drop y 250, so the lane moves downward.
                if (swimlanePer.getMinY() < dropPoint.y) {
                    moveLaneDownward(swimlanePer);
                } else {
                    moveLaneUpward(swimlanePer);
                }
            } else {
                if (swimlanePer.getMinX() < dropPoint.x) {
                    moveLaneRight(swimlanePer);
                } else {
                    moveLaneLeft(swimlanePer);
                }
            }
        }
    }

    /**
     * パーティション線を右に移動．<br>
     * @param swimlanePer ISwimlanePresentation
     */
    private void moveLaneRight(final ISwimlanePresentation swimlanePer) {
        // 移動するパーティション線の幅を取得
        final double spanWidth = swimlanePer.getWidth();
        // 移動するパーティション線の後のパーティション線を取得
        final ISwimlanePresentation nextLane = swimlanePer.getNextLane();
        // 移動するパーティションの最終パーティション線
        ISwimlanePresentation lastLane = null;
        // 移動パーティションの最終パーティション線を取得
        ISwimlanePresentation laneTmpL = nextLane;
        // 前のパーティションの後に挿入する
        while (laneTmpL != null) {
            // Finds the last following lane that starts at or left of the drop. Example: lanes
            // A[0,100], B[100,200], C[200,300], dragging A to x 150: B starts at 100, so lastLane
            // is B, and C starts at 200, so the walk stops.
            if (laneTmpL.getMinX() > dropPoint.x) {
                break;
            }
            lastLane = laneTmpL;
            laneTmpL = laneTmpL.getNextLane();
        }
        // null の場合はそのまま返す
        if (lastLane == null) {
            // A drop inside the dragged lane itself, or a lane with nothing after it, changes
            // nothing.
            return;
        }
        // 現在のパーティションの右端と挿入する先のパーティションの右端の位置の差を取得
        double deltaX = lastLane.getMaxX() - swimlanePer.getMaxX();
        // 移動するパーティション線を移動するベクター
        Vec2d moverPanel = new Vec2d(deltaX, 0);
        // 間のパーティション線を一つ左へ移動するベクター
        Vec2d moverPanePanel = new Vec2d(0 - spanWidth, 0);

        // In the example, deltaX is 200-100 = 100: A moves to [100,200] and B shifts by -100 to
        // [0,100].
        ActivityDiagramLayout.moveLaneElements(
            swimlanePer, moverPanel, nextLane, lastLane, moverPanePanel);

        // 現在のパーティション線の右のパーティションを一時避難する
        final ISwimlanePresentation nextLaneTmp1 = swimlanePer.getNextLane();
        // The link to the following lanes is cut while this lane moves and then restored.
        swimlanePer.setNextLane(null);
        // 現在のパーティション線を移動
        swimlanePer.move(moverPanel);
        // 一時避難させた右側のパーティションを復元する
        swimlanePer.setNextLane(nextLaneTmp1);

        // 最終パーティション線の右のパーティション線を一時避難する
        final ISwimlanePresentation nextLaneTmp2 = lastLane.getNextLane();
        // The chain is cut after lastLane so the shift of nextLane stops at lastLane, and the
        // lanes beyond stay where they are.
        lastLane.setNextLane(null);
        // 移動するパーティション線から最終パーティション線までの間の
        // パーティション線を一つ左へ移動
        nextLane.move(moverPanePanel, false, true, false);
        // 最終パーティション線の右のパーティション線を復元する
        lastLane.setNextLane(nextLaneTmp2);
        // 移動したパーティションの左側を後のパーティションの左側につなぐ
        nextLane.setPreviousLane(swimlanePer.getPreviousLane());
        // This unlinks the dragged lane: its predecessor now leads straight to nextLane before the
        // lane is reinserted after lastLane.
        if (swimlanePer.getPreviousLane() != null) {
            swimlanePer.getPreviousLane().setNextLane(nextLane);
        }
        // 移動したパーティション線を最終パーティションの右の位置に
        // 挿入する
        lastLane.insertNextLane(swimlanePer);
    }

    /**
     * パーティション線を左に移動．<br>
     * @param swimlanePer ISwimlanePresentation
     */
    private void moveLaneLeft(final ISwimlanePresentation swimlanePer) {
        // 移動するパーティション線の幅を取得
        final double spanWidth = swimlanePer.getWidth();
        // 移動するパーティションの前のパーティション線を取得
        final ISwimlanePresentation preLane = swimlanePer.getPreviousLane();
        // 移動するパーティションの挿入位置のパーティション線
        ISwimlanePresentation lastLane = null;
        // 移動パーティションの挿入位置のパーティション線を取得
        ISwimlanePresentation laneTmpL = preLane;
        // 後のパーティションの前に挿入する
        while (laneTmpL != null) {
            // Finds the furthest preceding lane whose right edge is at or past the drop. Example:
            // A[0,100], B[100,200], C[200,300], dragging C to x 50: both B and A qualify, so
            // lastLane is A, deltaX is -200, C goes to [0,100] and A and B shift by +100.
            if (laneTmpL.getMaxX() < dropPoint.x) {
            	break;
            }
            lastLane = laneTmpL;
            laneTmpL = laneTmpL.getPreviousLane();
        }
        // null の場合はそのまま返す
        if (lastLane == null) {
            // A drop inside the dragged lane itself, or a lane with nothing before it, changes
            // nothing.
            return;
        }
        // 現在のパーティションの左端と挿入する先のパーティションの左端
        // の位置の差を取得
        double deltaX = lastLane.getMinX() - swimlanePer.getMinX();
        // 移動するパーティション線を移動するベクター
        Vec2d moverPane = new Vec2d(deltaX, 0);
        // 間のパーティション線を一つ右へ移動するベクター
        Vec2d moverPanePanel = new Vec2d(spanWidth, 0);

        // Here the shifted range runs from lastLane up to preLane.
        ActivityDiagramLayout.moveLaneElements(
            swimlanePer, moverPane, lastLane, preLane, moverPanePanel);

        // 現在のパーティション線の右のパーティションを一時避難する
        final ISwimlanePresentation nextLaneTmp1 = swimlanePer.getNextLane();
        // The link to the following lanes is cut while the dragged lane moves and then restored.
        swimlanePer.setNextLane(null);
        // 現在のパーティション線を移動
        swimlanePer.move(moverPane);
        // 一時避難させた右側のパーティションを復元する
        swimlanePer.setNextLane(nextLaneTmp1);

        // 最終パーティション線の右のパーティション線を切り離す
        preLane.setNextLane(null);
        // 移動するパーティション線から最終パーティション線までの間の
        // パーティション線を一つ右へ移動
        lastLane.move(moverPanePanel, false, true, false);
        // 移動するパーティション線の左のパーティションを復元する
        preLane.setNextLane(swimlanePer);
        // 挿入箇所をつなぐ。
        preLane.setNextLane(swimlanePer.getNextLane());
        // preLane now points to the lane after the dragged one, and that lane's back link is set
        // to match, so the dragged lane is unlinked before it is inserted in front of lastLane.
        if (swimlanePer.getNextLane() != null) {
            swimlanePer.getNextLane().setPreviousLane(preLane);
        }
        // 移動するパーティションの挿入位置のパーティションの左に挿入する
        lastLane.insertPreviousLane(swimlanePer);
    }

    /**
     * パーティション線を下に移動．<br>
     * @param swimlanePer ISwimlanePresentation
     */
    private void moveLaneDownward(final ISwimlanePresentation swimlanePer) {
        // 移動するパーティション線の幅を取得
        final double spanWidth = swimlanePer.getSpan();
        // 移動するパーティションの後のパーティション線を取得
        final ISwimlanePresentation nextLane = swimlanePer.getNextLane();
        // 移動するパーティションの最終パーティション線
        ISwimlanePresentation lastLane = null;
        // 移動パーティションの最終パーティション線を取得
        ISwimlanePresentation laneTmpL = nextLane;
        // 前のパーティションの後に挿入する
        while (laneTmpL != null) {
            // Same walk as moveLaneRight, using the vertical edges and the lane's span instead of
            // its width.
            if (laneTmpL.getMinY() > dropPoint.y) {
                break;
            }
            lastLane = laneTmpL;
            laneTmpL = laneTmpL.getNextLane();
        }
        // null の場合はそのまま返す
        if (lastLane == null) {
            // A drop inside the dragged lane itself, or a lane with nothing after it, changes
            // nothing.
            return;
        }
        // 現在のパーティションの下端と挿入する先のパーティションの下端
        // の位置の差を取得
        double deltaY = lastLane.getMaxY() - swimlanePer.getMaxY();
        // 移動するパーティション線を移動するベクター
        Vec2d moverPane = new Vec2d(0, deltaY);
        // 間のパーティション線を一つ上へ移動するベクター
        Vec2d moverPanePanel = new Vec2d(0, 0 - spanWidth);

        ActivityDiagramLayout.moveLaneElements(
            swimlanePer, moverPane, nextLane, lastLane, moverPanePanel);

        // 現在のパーティション線の後のパーティションを一時避難する
        final ISwimlanePresentation nextLaneTmp1 = swimlanePer.getNextLane();
        // The link to the following lanes is cut while this lane moves and then restored.
        swimlanePer.setNextLane(null);
        // 現在のパーティション線を移動
        swimlanePer.move(moverPane);
        // 一時避難させた後のパーティションを復元する
        swimlanePer.setNextLane(nextLaneTmp1);

        // 最終パーティション線の後のパーティション線を一時避難する
        final ISwimlanePresentation nextLaneTmp2 = lastLane.getNextLane();
        // The cut after lastLane keeps the upward shift from reaching lanes beyond the insertion
        // point.
        lastLane.setNextLane(null);
        // 移動するパーティション線から最終パーティション線までの間の
        // パーティション線を一つ上へ移動
        nextLane.move(moverPanePanel, false, true, false);
        // 最終パーティション線の後のパーティション線を復元する
        lastLane.setNextLane(nextLaneTmp2);
        // 移動したパーティションの前側を後のパーティションの前側につなぐ
        nextLane.setPreviousLane(swimlanePer.getPreviousLane());
        // This unlinks the dragged lane before it is inserted after lastLane.
        if (swimlanePer.getPreviousLane() != null) {
            swimlanePer.getPreviousLane().setNextLane(nextLane);
        }
        // 移動したパーティション線を最終パーティションの後の位置に
        // 挿入する
        lastLane.insertNextLane(swimlanePer);
    }

    /**
     * パーティション線を上に移動．<br>
     * @param swimlanePer ISwimlanePresentation
     */
    private void moveLaneUpward(final ISwimlanePresentation swimlanePer) {
        // 移動するパーティション線の幅を取得
        final double spanWidth = swimlanePer.getSpan();
        // 移動するパーティションの前のパーティション線を取得
        final ISwimlanePresentation preLane = swimlanePer.getPreviousLane();
        // 移動するパーティションの挿入位置のパーティション線
        ISwimlanePresentation lastLane = null;
        // 移動パーティションの挿入位置のパーティション線を取得
        ISwimlanePresentation laneTmpL = preLane;
        // 移動先のパーティションの前に挿入する
        while (laneTmpL != null) {
            // Walks back while a lane's bottom edge is at or below the drop, so lastLane is the
            // highest lane the dragged one will be placed before.
            if (laneTmpL.getMaxY() < dropPoint.y) {
            	break;
            }
            lastLane = laneTmpL;
            laneTmpL = laneTmpL.getPreviousLane();
        }
        // null の場合はそのまま返す
        if (lastLane == null) {
            // A drop inside the dragged lane itself, or a lane with nothing before it, changes
            // nothing.
            return;
        }
        // 現在のパーティションの上端と挿入する先のパーティションの上端
        // の位置の差を取得
        double deltaY = lastLane.getMinY() - swimlanePer.getMinY();
        // 移動するパーティション線を移動するベクター
        Vec2d moverPane = new Vec2d(0, deltaY);
        // 間のパーティション線を一つ下へ移動するベクター
        Vec2d moverPanePanel = new Vec2d(0, spanWidth);

        ActivityDiagramLayout.moveLaneElements(
            swimlanePer, moverPane, lastLane, preLane, moverPanePanel);

        // 現在のパーティション線の後のパーティションを一時避難する
        final ISwimlanePresentation nextLaneTmp1 = swimlanePer.getNextLane();
        // The link to the following lanes is cut while the dragged lane moves and then restored.
        swimlanePer.setNextLane(null);
        // 現在のパーティション線を移動
        swimlanePer.move(moverPane);
        // 一時避難させた後のパーティションを復元する
        swimlanePer.setNextLane(nextLaneTmp1);

        // 前のパーティション線の後のパーティション線を切り離す
        preLane.setNextLane(null);
        // 移動するパーティション線から最終パーティション線までの間の
        // パーティション線を一つ下へ移動
        lastLane.move(moverPanePanel, false, true, false);
        // 移動するパーティション線の前のパーティションを復元する
        preLane.setNextLane(swimlanePer);
        // 挿入箇所をつなぐ
        preLane.setNextLane(swimlanePer.getNextLane());
        // This relinks preLane to the dragged lane's successor, unlinking the dragged lane before
        // it is inserted in front of lastLane.
        if (swimlanePer.getNextLane() != null) {
            swimlanePer.getNextLane().setPreviousLane(preLane);
        }
        // 移動するパーティションの挿入位置のパーティションの前に挿入する
        lastLane.insertPreviousLane(swimlanePer);
    }

}
