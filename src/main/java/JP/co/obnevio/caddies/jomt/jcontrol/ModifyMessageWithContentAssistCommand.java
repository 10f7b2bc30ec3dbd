/*
 * Reads "messageId,operationId,name", looks both ids up in the current store and, in one
 * transaction, makes the message's action call that operation and sets the message name. Missing
 * parts, or ids that do not resolve to a message and an operation, end with state 1 and no change.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

import unnamed.BaseCommand;

/**
 * メッセージに内容アシストで選んだ操作を設定するコマンドです。引数は
 * "メッセージID,操作ID,文字列" で、メッセージのアクションがその操作を呼び、メッセージ名は
 * その文字列になります（文字列はカンマを含んでもかまいません）。
 */
public class ModifyMessageWithContentAssistCommand extends BaseCommand {

    @Override
    public void execute() {
        // A limit of 3 keeps commas in the name: "m1,op2,a,b" gives "m1", "op2" and "a,b". A null
        // argument gives an empty array and state 1.
        String[] args = argumentString == null ? new String[0] : argumentString.split(",", 3);
        if (args.length < 3) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        Object message = ERModelManager.findElement((Object) doc, args[0]);
        Object operation = ERModelManager.findElement((Object) doc, args[1]);
        if (!(message instanceof UMessage) || !(operation instanceof UOperation)) {
            setEndState(1);
            return;
        }
        UMessage m = (UMessage) message;
        // runOrAbort owns the transaction; a bad transaction aborts it and ends with 1.
        ModelTransaction.runOrAbort(this, doc, () -> {
            UAction action = m.getAction();
            if (action == null) {
                // Without an action, a new call action is created for the operation, and the
                // message is recorded before it is attached.
                action = new SimpleAction(doc).createCallAction(operation, null);
                EntityStore.recordChange(m);
                m.setAction(action);
            } else {
                // The action, the new operation and the previous one, when there is one, are all
                // recorded before the link moves.
                EntityStore.recordChange(action);
                EntityStore.recordChange(operation);
                if (action.getOperation() != null) {
                    EntityStore.recordChange(action.getOperation());
                }
                action.setOperation((UOperation) operation);
            }
            // The name is set in both branches.
            new SimpleMessage(doc, m).setName(args[2]);
        });
    }
}
