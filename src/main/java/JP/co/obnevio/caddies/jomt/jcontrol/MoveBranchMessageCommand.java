/*
 * Shifts branch messages and the activations they target by the movement vector, all inside one
 * transaction. targets, movement, getDiagram and updateActivatorMessage come from MoveCommand.
 * moveBranchTree moves the root's target activation and then sets the vector's y to how far the
 * root's source end moved. It then realigns the branch source ends and recurses into each branch.
 * mov is changed in place, so later targets see the altered y.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Iterator;
import java.util.List;

/**
 * 分岐メッセージを移動するコマンド
 */
public class MoveBranchMessageCommand extends MoveCommand {

    /**
     * 分岐メッセージをレイアウトし直します。
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;

            // With no document, no targets or no movement, the command does nothing.
            if (doc == null) {
                return;
            }
            if (targets == null || targets.length == 0) {
                return;
            } else if (movement == null) {
                return;
            }
            try {
                doc.beginTransaction();
                for (int i = 0; i < targets.length; i++) {
                    // Targets that are not message presentations are skipped.
                    if (targets[i] instanceof IMessagePresentation) {
                        moveBranchTree((IMessagePresentation) targets[i],
                                movement);
                    }
                }

                if (getDiagram() instanceof USequenceDiagram) {
                    updateActivatorMessage(doc);
                }

                doc.commitTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * 分岐メッセージツリを移動します。
     *
     * @param root 移動するルートになる分岐メッセージ
     * @param mov 移動幅
     */
    public void moveBranchTree(IMessagePresentation root, Vec2d mov) {
        if (root.hasBranchMessage()) {
            double top1 = root.getSourceEndPnt().y;
            IUPresentation pLifeline = root.getTargetPresentation();
            if (pLifeline instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) pLifeline;
                ap.move(mov);
                ap.resize();
            }
            // For example, a source end that moves from y=200 to y=215 gives mov.y=15, which is
            // passed on to every branch.
            mov.y = root.getSourceEndPnt().y - top1;
            root.changeAllBranchSourceEnd();
            List childMps = root.getAllBrachMessage();
            for (Iterator it2 = childMps.iterator(); it2.hasNext();) {
                IMessagePresentation child = (IMessagePresentation) it2.next();
                moveBranchTree(child, mov);
            }
        } else if (root.isBranchMessage()) {
            // A branch without branches of its own only moves and resizes its target activation.
            IUPresentation pLifeline = root.getTargetPresentation();
            if (pLifeline instanceof IActivationPresentation) {
                IActivationPresentation ap = (IActivationPresentation) pLifeline;
                ap.move(mov);
                ap.resize();
            }
        } 
    }
}
