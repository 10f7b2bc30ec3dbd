/*
 * Adds one new, empty stereotype definition to a fixed named profile and writes the profiles back
 * into the current project's document. All of this runs in one transaction. The ER model manager's
 * observers are notified before the commit so that views can refresh. Any failure aborts the
 * transaction and shows a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import unnamed.BaseCommand;

public class AddStereotypeDefinitionCommand extends BaseCommand {
    /**
     * コマンドを実行します。<br>
     * 
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            try {
                doc.beginTransaction();
                StereotypeDefinition sd = new StereotypeDefinition();
                UMLProfileManager.instance().getProfile("jude.profiles").addStereotypeDefinition(sd);
                // Storing must come after the addition and before the commit, so that the new
                // definition is saved as part of this transaction.
                UMLProfileManager.instance().store(doc);
                ERModelManager.getInstance().setChanged();
                ERModelManager.getInstance().notifyObservers();
                doc.commitTransaction();
            } catch (BadTransactionException bex) {
                MessageDialogs.showException(bex);
                doc.abortTransaction();
            } catch (Exception ex) {
                // Rethrown after the abort so the outer catch shows the dialog; a transaction
                // error is shown here instead and is not rethrown.
                doc.abortTransaction();
                throw ex;
            }

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
