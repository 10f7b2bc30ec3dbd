/*
 * Sets the lifeline length of sequence diagram classifier roles, chosen from the selection or from
 * the whole diagram when the argument starts with "all". An argument ending in "minimum" or
 * "maximum" picks one base role, the one whose lifeline ends highest or lowest, and lets it fit
 * the other roles to itself. Any other argument shrinks each role to its own minimum length. The
 * changes run in one transaction, which is aborted on failure, and errors are shown in dialogs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.BaseCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * ライフライン調整コマンド
 *
 */
public class AdjustLifelineLengthCommand extends BaseCommand {

    /**
     * Read by the three mode checks below, which test only its prefix and suffix; "all-minimum"
     * therefore turns on both the all mode and the minimum mode.
     */
    private String argument = "";

    /**
     * @param argument ライフライン調整コマンド
     * 処理方法
     * all
     * all-minimum
     * maximum
     */
    @Override
    public void setArgumentString(String argument) {
        this.argument = argument;
    }

    private boolean isAllMode() {
        return argument.startsWith("all");
    }

    private boolean isMinimum() {
        return argument.endsWith("minimum");
    }

    private boolean isMaximum() {
        return argument.endsWith("maximum");
    }

    /**
     * execute
     *
     */
    @Override
    public void execute() {
        try {
            Project project = AppContext.ProjectAccess.getCurrentProject();
            EntityStore doc = project.doc;
            DiagramView dView = AppContext.viewManager.getCurrentDiagramView();
            Object[] selections = null;
            // Without the "all" prefix only the selected elements are considered, so a plain
            // "maximum" works on the selection alone.
            if (isAllMode()) {
                selections = dView.getAllModels();
            } else {
                selections = dView.getSelectedModels();
            }

            if (selections == null || selections.length == 0) {
                return;
            }

            // 選択されたロールを取得します。
            List<IClassifierRolePresentation> roles = collectRoles(selections);
            if (roles.isEmpty()) {
                return;
            }

            //基準となるロールを検出。
            IClassifierRolePresentation baseRole = null;
            if (isMinimum()) {
                for (IClassifierRolePresentation role : roles) {
                    if (baseRole == null) {
                        baseRole = role;
                        continue;
                    }
                    // The bottom of a lifeline is its top y plus its length. Example: A at 50 +
                    // 300 = 350 and B at 40 + 200 = 240 make B the base for minimum. A tie keeps
                    // the earlier role.
                    if (baseRole.getLifelineLength() + baseRole.getLifelineLocY()
                        > role.getLifelineLength() + role.getLifelineLocY()) {
                        baseRole = role;
                    }
                }
            } else if (isMaximum()) {
                for (IClassifierRolePresentation role : roles) {
                    if (baseRole == null) {
                        baseRole = role;
                        continue;
                    }
                    if (baseRole.getLifelineLength() + baseRole.getLifelineLocY()
                        < role.getLifelineLength() + role.getLifelineLocY()) {
                        baseRole = role;
                    }
                }
            }

            try {
                doc.beginTransaction();
                //指定がない場合は最小、指定がある場合は、合わせる。
                if (isMinimum() || isMaximum()) {
                    // baseRole is set whenever one of the two modes is on, because the roles list
                    // was checked to be non-empty above.
                    baseRole.fitSomeLifelineLengthOfMine(roles);
                } else {
                    //すべて最小年を指定した場合
                    for (IClassifierRolePresentation role : roles) {
                        // Termination and lifeline are refreshed after each length change so that
                        // the drawn end follows the new length.
                        role.setLifelineLength(role.getLifelineMinLength());
                        role.updateTermination();
                        role.updateLifeline();
                    }
                }

                doc.commitTransaction();
            } catch (BadTransactionException bex) {
                MessageDialogs.showException(bex);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Each selection is cast to ModelRef without a check; presentations that are not classifier
     * roles are skipped.
     */
    private List<IClassifierRolePresentation> collectRoles(final Object[] selections) {
        List<IClassifierRolePresentation> roles = new ArrayList<IClassifierRolePresentation>();

        for (int i = 0; i < selections.length; i++) {
            IUPresentation presentation = ((ModelRef) selections[i]).getPresentation();
            if (presentation instanceof IClassifierRolePresentation) {
                roles.add((IClassifierRolePresentation) presentation);
            }
        }
        return roles;
    }
}
