/*
 * Moves label or shape presentations by one vector in a single transaction. Each non-null target
 * is recorded for change, and a label first adds the vector to its local movement before it is
 * moved. With a null vector or target array, nothing happens.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import unnamed.BaseCommand;

/**
 * 名前などのラベルを、それを持つ図要素から離してずらすコマンド。ラベルは動き、そのずれ
 * （ローカルな移動量）に移動量が足されるので、持ち主が動いてもずれは保たれます。
 */
public class ShiftLocalMovementCommand extends BaseCommand {

    /**
     * Empty by default, so execute with no targets set does nothing.
     */
    private IRectPresentation[] targets = new IRectPresentation[0];

    private Vec2d movement;

    public void setTargets(IRectPresentation[] targets) {
        this.targets = targets;
    }

    public void setMovement(Vec2d movement) {
        this.movement = movement;
    }

    @Override
    public void execute() {
        if (movement == null || targets == null) {
            return;
        }
        EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            for (int i = 0; i < targets.length; i++) {
                IRectPresentation target = targets[i];
                if (target == null) {
                    continue;
                }
                EntityStore.recordChange(target);
                if (target instanceof ILabelPresentation) {
                    // Example: local movement (5,0) plus movement (3,-2) gives (8,-2).
                    Vec2d local = ((ILabelPresentation) target).getLocalMovement();
                    ((ILabelPresentation) target).setLocalMovement(
                            new Vec2d(local.x + movement.x, local.y + movement.y));
                }
                // Every target, label or not, is moved by the same vector.
                target.move(movement);
            }
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (BadTransactionException e) {
            // Only BadTransactionException is caught; other exceptions leave the transaction open
            // and propagate.
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }
}
