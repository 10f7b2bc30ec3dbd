/*
 * Creates the model element behind a duration constraint drawn between two message shapes. Both
 * ends must show messages, the relation presentation is wired to them, and a named constraint is
 * built in the store through SimpleDurationConstraint.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDurationConstraint;

/**
 * デュレーション制約図形を作成するためのコマンドクラスです。
 *
 */
public class CreateDurationConstraintCommand extends CreateRelationCommand {

    /**
     * CreateRelationCommand.createModelのオーバーライド。
     *
     * @param store エンティティストア
     * @return モデル要素
     */
    @Override
    protected UModelElement createModelElement(EntityStore store) {
        // Returns null without touching the presentation when either end is not a message.
        if (!(sourcePresentation.getModel() instanceof UMessage)
                || !(targetPresentation.getModel() instanceof UMessage)) {
            return null;
        }
        UMessage fromMessage = (UMessage) sourcePresentation.getModel();
        UMessage toMessage = (UMessage) targetPresentation.getModel();
        relationPresentation.setSourcePresentation(sourcePresentation);
        relationPresentation.setTargetPresentation(targetPresentation);
        return createModelElement(store, fromMessage, toMessage);
    }

    private UDurationConstraint createModelElement(EntityStore store,
            UMessage fromMessage, UMessage toMessage) {
        SimpleDurationConstraint dur = new SimpleDurationConstraint(store);
        UDurationConstraint durationConstraint =
                dur.createDurationConstraint(fromMessage, toMessage);
        // The name is set through the helper after creation, so every new constraint gets the name
        // d.
        dur.setName("d");
        return durationConstraint;
    }
}
