/*
 * Creates a constraint on a model element inside a transaction of the current project's entity
 * store, leaving subclasses to choose the target and to act on the result. execute keeps a target
 * already set, otherwise asks resolveTarget, then builds the constraint with createConstraint,
 * commits, and calls onConstraintCreated. Semantic and transaction failures abort the transaction
 * and show the error. Any other exception is aborted and rethrown to the outer handler, which
 * shows it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * 制約生成コントロールクラスです。
 * 
 */
public abstract class CreateConstraintCommand extends BaseCommand {

    /**
     * 保持対象のモデル要素です。
     */
    UModelElement targetElement;

    /**
     * 制約の名前です。
     */
    String constraintName = "constraint";

    /**
     * 制約を生成します。
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
        try {
            // Every path in the loop body returns or throws on the first pass, so the body runs at
            // most once.
            while (true) {
                // resolveTarget is called only when no target is held, and a null result ends the
                // command before any transaction is opened.
                if (targetElement == null) targetElement = resolveTarget();
                if (targetElement == null) return;
                try {
                    doc.beginTransaction();
                    UConstraint constraint = createConstraint(doc, targetElement);
                    doc.commitTransaction();
                    // Runs only after a successful commit, with the constraint already stored.
                    onConstraintCreated(constraint);
                    return;
                }
                catch (UMLSemanticsException ignorable) {
                    doc.abortTransaction();
                    MessageDialogs.showException(ignorable);
                    return;
                }
                catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                    return;
                }
                catch (Exception others) {
                    doc.abortTransaction();
                    // Rethrown after the abort so that the outer catch shows it in a dialog.
                    throw others;
                }
            }
        }
        catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * 制約生成対象モデル要素を取得します。<br>
     * 
     * @return 制約生成対象モデル要素
     */
    protected abstract UModelElement resolveTarget();

    /**
     * 制約の名前を設定します。<br>
     * 
     * @param name
     *            制約名
     */
    public void setConstraintName(String name) {
        constraintName = name;
    }

    /**
     * ModelElement の制約を生成します。<br>
     * 
     * @param store
     *            EntityStore
     * @param element
     *            UModelElement
     * @return 新しく生成された制約
     * @throws UMLSemanticsException
     *             セマンティックエラー
     */
    public UConstraint createConstraint(EntityStore store, UModelElement element) {
        // The name is set through the SimpleConstraint helper after creation; getConstraintName
        // gives "constraint" unless setConstraintName changed it.
        SimpleConstraint constraint = new SimpleConstraint(store);
        UConstraint res = constraint.createConstraint(element);
        constraint.setName(getConstraintName());
        return res;
    }

    /**
     * 制約名を取得します。<br>
     * 
     * @return 制約名
     */
    protected String getConstraintName() {
        return constraintName;
    }

    /**
     * 制約生成後の処理を行います。<br>
     */
    protected void onConstraintCreated(UConstraint constraint) {
    }
}
