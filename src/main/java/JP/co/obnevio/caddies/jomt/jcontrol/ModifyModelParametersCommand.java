/*
 * Applies the ModelParameters list from a property tab inside one transaction, which it always
 * opens itself whatever useTransaction says. Operation 0 creates a tagged value on the element
 * stored under "i2". Operation 2 removes the target. Any other value writes the values into the
 * target and resizes the affected presentations. A bad transaction is shown and aborted; any other
 * failure aborts, is rethrown and is then shown by the outer catch.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * プロパティビューのタブが渡すモデルパラメータを、一つのトランザクションでモデルに反映するコマンドです。<br>
 * 操作 0 は作成（タグ付き値を "i2" の要素に作ります）、1 は変更、2 は削除で、値はファサードの
 * setParameters が読みます。
 */
public class ModifyModelParametersCommand extends BaseCommand {

    /** ModelParameters のリスト */
    private List parameters;

    public void setModelParameters(List parameters) {
        this.parameters = parameters;
    }

    @Override
    public void execute() {
        // A null or empty list does nothing: no transaction is opened and the end state is left
        // unchanged.
        if (parameters == null || parameters.isEmpty()) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            try {
                doc.beginTransaction();
                for (Iterator it = parameters.iterator(); it.hasNext();) {
                    ModelParameters p = (ModelParameters) it.next();
                    // continue skips the SimpleUml lookup below, since a created tagged value has
                    // no existing target.
                    if (p.getOperation() == 0) {
                        SimpleTaggedValue created = new SimpleTaggedValue(doc);
                        created.createTaggedValue((UModelElement) p.get("i2"));
                        created.setParameters(p.getValues());
                        continue;
                    }
                    SimpleUml simple = SimpleUmlUtil.getSimpleUml(p.getTarget());
                    // Every operation value other than 0 and 2, not only 1, is treated as an
                    // update.
                    if (p.getOperation() == 2) {
                        simple.remove();
                    } else {
                        simple.setParameters(p.getValues());
                        // a class shows its new name, an attribute its new type, a state its entry
                        Object target = p.getTarget();
                        // A feature resizes its owner's presentations, since the owner displays
                        // the feature; a classifier or a state resizes its own.
                        if (target instanceof UClassifier || target instanceof UFeature || target instanceof UState) {
                            CreateFeatureCommand.resizePresentations(target instanceof UFeature
                                    ? ((UFeature) target).getOwner() : (UModelElement) target);
                        }
                    }
                }
                doc.commitTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                // Shown before the abort.
                doc.abortTransaction();
            } catch (Exception e) {
                // The abort runs before the rethrow, so the outer catch shows the error with the
                // transaction already ended.
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            // Also shows anything thrown by the abort inside the bad-transaction branch.
            MessageDialogs.showException(e);
        }
    }
}
