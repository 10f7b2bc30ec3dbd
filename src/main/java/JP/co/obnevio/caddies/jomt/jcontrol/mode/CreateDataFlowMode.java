/*
 * Draws a data flow on a data flow diagram. It keeps the transition mode's flow and end rules,
 * adds DFD anchors as possible starts, and sends a data flow command in place of the transition
 * command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDataFlowCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;

/**
 * データフロー図のデータフローを作るモードです（パレット、外部エンティティとアンカーのボタン）。
 * データフローは遷移と同じように作りますが、DFD のアンカー（終了状態）からも引けます。
 */
public class CreateDataFlowMode extends CreateTransitionMode {

    @Override
    public boolean isTargetable(IJomtPresentation p) {
        // Because && binds tighter than ||, this accepts any start the transition mode accepts, or
        // a final state whose model is tagged as an anchor.
        return super.isTargetable(p) || p instanceof IFinalStatePresentation && TaggedValueUtil.isAnchor(p.getModel());
    }

    @Override
    protected CreateTransitionCommand createRelationCommand() {
        return new CreateDataFlowCommand();
    }
}
