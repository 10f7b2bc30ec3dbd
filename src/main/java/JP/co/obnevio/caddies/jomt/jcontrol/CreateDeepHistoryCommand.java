/*
 * Creates a deep history pseudostate with a counter-based default name, paired with a
 * DeepHistoryPresentation. The creation is refused with a dialog when parentState already has a
 * history state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

public class CreateDeepHistoryCommand extends CreatePseudoStateCommand {

    @Override
    protected UPseudostate createPseudostate(EntityStore modelEntityRepository) {

        SimplePseudoState sPseudoState =
            new SimplePseudoState(modelEntityRepository);
        UPseudostate pPseudo = sPseudoState.createDeepHistory();

        // Post-increment: the current deep-history count goes into the name and the counter moves
        // on by one.
        String defaultName =
            AppContext2.getResources().getString("uml.deep_history.label")
                + AppContext.ProjectAccess.getCurrentProject().deepHistoryNum++;

        sPseudoState.setName(defaultName);
        return pPseudo;
    }

    /*
     * Only one history state is allowed per composite state.
     */
    @Override
    protected boolean canCreate() {

        SimpleCompositeState simpleCompositeState =
            new SimpleCompositeState();
        // The check looks at parentState, so it must be set before canCreate runs.
        boolean hasHistory =
            simpleCompositeState.hasHistory(parentState);

        if (hasHistory) {
            MessageDialogs.showInformationDialog("uml",
                                 "history_exists.message");
            return false;
        }
        return true;
    }

    @Override
    protected IJomtPresentation createPresentation() {
        return new DeepHistoryPresentation();
    }
}
