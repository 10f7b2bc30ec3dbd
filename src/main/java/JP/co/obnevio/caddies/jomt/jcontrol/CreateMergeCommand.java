/*
 * Passes the JUNCTION kind to the base class's two-argument createPseudostate. The rest of the
 * command's work is inherited.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * アクティビティ図にマージノード（擬似状態）を作るコマンドです。
 */
public class CreateMergeCommand extends CreatePseudoStateCommand {

    @Override
    protected UPseudostate createPseudostate(EntityStore doc) {
        return createPseudostate(doc, UPseudostateKind.JUNCTION);
    }
}
