/*
 * Creates a choice pseudostate for a state diagram, named with a running project counter, and
 * pairs it with a ChoicePresentation. All other placement is left to CreatePseudoStateCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

/**
 * 枝分岐を作成するコマンド
 *
 */
public class CreateChoiceCommand extends CreatePseudoStateCommand {
    @Override
    protected UPseudostate createPseudostate(EntityStore doc) {
        SimplePseudoState sps = new SimplePseudoState(doc);
        UPseudostate ps = sps.createChoice();
      // The suffix is the counter read before it is incremented. For example, with choiceNum at 2
      // the label ends in 2 and choiceNum becomes 3, so the next choice gets a new number.
      sps.setName(
                AppContext2.getResources().getString("uml.choice.label")
                     + AppContext.ProjectAccess.getCurrentProject().choiceNum++);
        return ps;
    }

    @Override
    protected IJomtPresentation createPresentation() {
        return new ChoicePresentation();
    }
}
