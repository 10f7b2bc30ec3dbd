/*
 * Passes the FORK kind to the base class's two-argument createPseudostate. The rest of the
 * command's work is inherited.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * アクティビティ図にフォークノード（擬似状態）を作るコマンドです。
 */
public class CreateForkCommand extends CreatePseudoStateCommand {

    @Override
    protected UPseudostate createPseudostate(EntityStore doc) {
        return createPseudostate(doc, UPseudostateKind.FORK);
    }
}
