/*
 * Moves the rectangle of an ER subtype line to a given point in one transaction on the current
 * project's entity store. If the line is shared, every client of its shared group gets the same
 * point through updateRectLoc; otherwise only the line itself does. Both catch blocks show the
 * failure and abort.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.util.List;

import unnamed.BaseCommand;

/**
 * サブタイプ線を移動する Command クラスです。
 */
public class MoveSubtypeRelationshipCommand extends BaseCommand {

    /** 対象のサブタイプ線 */
    private IERSubtypeRelationshipPresentation relationship;

    /** 入力ポイント */
    private Pnt2d point;

    /**
     * ＜p＞対象のサブタイプ線を指定します。
     *
     * @param presentation
     */
    public void setRelationship(final IERSubtypeRelationshipPresentation presentation) {
        relationship = presentation;
    }

    /**
     * 動作開始点を設定します。
     *
     * @param point
     */
    public void setPoint(final Pnt2d point) {
        this.point = point;
    }

    /**
     * ＜p＞実行します。
     */
    @Override
    public void execute() {
        // Without both setters called, execute returns without beginning a transaction.
        if (relationship == null || point == null) {
            return;
        }

        final EntityStore doc =
                AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            // トランザクション開始
            doc.beginTransaction();

            // Shared lines are updated as a group so their rectangles stay at the same point.
            if (relationship.isShared()) {
                for (IERSubtypeRelationshipPresentation rel : (List<IERSubtypeRelationshipPresentation>) relationship
                        .getSharedGroup().getClients()) {
                    rel.updateRectLoc(point);
                }
            } else {
                relationship.updateRectLoc(point);
            }

            // トランザクション終了
            doc.commitTransaction();

        } catch (final BadTransactionException ex) {
            MessageDialogs.showException(ex);
            doc.abortTransaction();
        } catch (final Exception ex) {
            MessageDialogs.showException(ex);
            doc.abortTransaction();
        }
    }
}
