/*
 * Toggles template parameter visibility on every classifier presentation among the models selected
 * in the current diagram view, inside one transaction of the current project's entity store. Each
 * classifier is inverted from its own current value, so a mixed selection stays mixed. A set of
 * already handled presentations makes repeated references to one classifier count once. Failures
 * abort the transaction and are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.HashSet;
import java.util.Set;
import unnamed.BaseCommand;

/**
 * テンプレートパラメータの表示・非表示切り替えコマンド。
 */
public class SetTemplateParametersVisibilityCommand extends BaseCommand {
    /*
     * (非 Javadoc)
     * 
     * @see unnamed.BaseCommand#execute()
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
            Object[] models = AppContext.viewManager.getCurrentDiagramView().getSelectedModels();
            if (models == null || models.length == 0) {
                return;
            }
            try {
                doc.beginTransaction();
                // Without this set, two selected ModelRefs to the same classifier would flip it
                // twice and end where it started; with it, a visible value of true becomes false
                // exactly once.
                Set set = new HashSet();
                for (int i = 0; i < models.length; ++i) {
                    IUPresentation pre = ((ModelRef) models[i]).getPresentation();
                    if (pre instanceof IClassifierPresentation) {
                        IClassifierPresentation cls = (IClassifierPresentation) pre;
                        boolean visible = cls.isTemplateParameterVisibility();
                        if (set.contains(cls)) {
                            continue;
                        }
                        cls.setTemplateParameterVisibility(!visible);
                        set.add(cls);
                    }
                }
                doc.commitTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                // Abort before rethrowing so the store leaves the transaction; the outer catch
                // then shows the error.
                doc.abortTransaction();
                throw e;
            }

        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
}
