/*
 * Builds a time constraint attached to a single message. setMessage makes the message both ends of
 * the relation, and createModelElement then creates the constraint in the store, attaches it to
 * that message and gives it its default name. setMessage (or an equivalent setting of the source)
 * must run before the command executes, or no model element is made.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;

/**
 * タイム制約図形を作成するためのコマンドクラスです。制約はひとつのメッセージにかかります。
 */
public class CreateTimeConstraintCommand extends CreateRelationCommand {

    /** 制約するメッセージ（図形の両端になります） */
    public void setMessage(IMessagePresentation message) {
        // Source and target are the same message, so the constraint figure starts and ends on it;
        // only the source is read later when the model is built.
        setSourcePresentation(message);
        setTargetPresentation(message);
    }

    @Override
    protected UModelElement createModelElement(EntityStore store) {
        // The message must be a UMessage; otherwise nothing is created.
        if (sourcePresentation == null || !(sourcePresentation.getModel() instanceof UMessage)) {
            return null;
        }
        UMessage message = (UMessage) sourcePresentation.getModel();
        // Both ends of the relation figure are pinned to the source message, whatever target was
        // set before.
        relationPresentation.setSourcePresentation(sourcePresentation);
        relationPresentation.setTargetPresentation(sourcePresentation);
        UTimeConstraint constraint = new UTimeConstraintImp();
        // The constraint is put in the store first, then the message is registered as changed
        // before addConstraint alters it.
        store.addEntity(constraint);
        EntityStore.recordChange(message);
        message.addConstraint(constraint);
        // Every new constraint starts with the fixed name "t", as a duration constraint with "d".
        new SimpleConstraint(store, constraint).setName("t");
        return constraint;
    }
}
