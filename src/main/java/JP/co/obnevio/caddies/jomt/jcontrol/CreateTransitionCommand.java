/*
 * Creates a transition between the source and target state vertices, or returns an existing one,
 * as the model step of the relation creation command. Before anything is created, the ends are
 * checked against state machine rules, and a violation is thrown as a UMLSemanticsException that
 * carries a message key. A new transition gets the command's name when it is set and a guard when
 * it is non-empty.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

/**
 * 状態（アクティビティの要素）の間に遷移を作るコマンドです。名前とガード条件を付けられます。
 */
public class CreateTransitionCommand extends CreateRelationCommand {

    /** ガード条件（null なら付けない） */
    private String guard;

    public void setGuard(String guard) {
        this.guard = guard;
    }

    @Override
    public UTransition getCreatedModel() {
        return (UTransition) createdModel;
    }

    @Override
    protected UModelElement createModelElement(EntityStore doc) {
        // An existing transition is returned as it is; name and guard are not applied to it.
        if (existing != null) {
            return existing;
        }
        if (relationPresentation != null) {
            // The presentation's ends are linked before the rules are checked.
            relationPresentation.setSourcePresentation(sourcePresentation);
            relationPresentation.setTargetPresentation(targetPresentation);
        }
        // createModelElement declares no exceptions, so UMLSemanticsException must be unchecked
        // for checkEnds to throw it through this method.
        checkEnds((UStateVertex) getSourceModel(), (UStateVertex) getTargetModel());
        SimpleTransition simple = new SimpleTransition(doc);
        UTransition transition = simple.createTransition((UStateVertex) getSourceModel(), (UStateVertex) getTargetModel());
        // An empty name is still set, while an empty guard is skipped.
        if (name != null) {
            simple.setName(name);
        }
        if (guard != null && guard.length() > 0) {
            simple.setGuard(guard);
        }
        return transition;
    }

    /**
     * The rules of a transition's ends, reported by message key: nothing leaves a final state,
     * nothing enters an initial state, a join has one outgoing and a fork one incoming transition.
     */
    private static void checkEnds(UStateVertex source, UStateVertex target) throws UMLSemanticsException {
        if (source instanceof UFinalState) {
            throw new UMLSemanticsException("invalid_final_transition.message");
        }
        if (isKind(target, UPseudostateKind.INITIAL)) {
            throw new UMLSemanticsException("invalid_initial_state_transition.message");
        }
        // A join may have only one outgoing transition, so an attempt to add a second is refused;
        // the fork check below does the same for incoming transitions.
        if (isKind(source, UPseudostateKind.JOIN) && !source.getOutgoings().isEmpty()) {
            throw new UMLSemanticsException("invalid_join_transition.message");
        }
        if (isKind(target, UPseudostateKind.FORK) && !target.getIncomings().isEmpty()) {
            throw new UMLSemanticsException("invalid_fork_transition.message");
        }
    }

    private static boolean isKind(UStateVertex vertex, UPseudostateKind kind) {
        // A vertex that is not a pseudostate never matches any kind.
        return vertex instanceof UPseudostate && kind.equals(((UPseudostate) vertex).getKind());
    }
}
