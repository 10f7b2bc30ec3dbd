/*
 * Creates a decision pseudostate with a counter-based default name and pairs it with a
 * DecisionPresentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

public class CreateDecisionCommand extends CreatePseudoStateCommand {

    @Override
    protected UPseudostate createPseudostate(EntityStore modelEntityRepository) {

        SimplePseudoState sPseudoState =
            new SimplePseudoState(modelEntityRepository);
        UPseudostate pPseudo = sPseudoState.createDecision();

        // The project's decision counter is read and then incremented, so each decision gets the
        // next number.
        String defaultName =
            AppContext2.getResources().getString("uml.decision.label")
                + AppContext.ProjectAccess.getCurrentProject().decisionNum++;
        sPseudoState.setName(defaultName);
        return pPseudo;
    }

    @Override
    protected IJomtPresentation createPresentation() {
        return new DecisionPresentation();
    }
}
