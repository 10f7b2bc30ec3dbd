package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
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
        if (existing != null) {
            return existing;
        }
        if (relationPresentation != null) {
            relationPresentation.setSourcePresentation(sourcePresentation);
            relationPresentation.setTargetPresentation(targetPresentation);
        }
        SimpleTransition simple = new SimpleTransition(doc);
        UTransition transition = simple.createTransition((UStateVertex) getSourceModel(), (UStateVertex) getTargetModel());
        if (name != null) {
            simple.setName(name);
        }
        if (guard != null && guard.length() > 0) {
            simple.setGuard(guard);
        }
        return transition;
    }
}
