/*
 * Finds the stereotype tab of the property view and removes its selected definition from the
 * profile. ERModelManager observers are notified before the commit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import unnamed.AbstractModelTab;
import unnamed.BaseCommand;
import unnamed.StereotypeTab;

/**
 * Removes the stereotype definition selected in the stereotype tab of the property view from the
 * "jude.profiles" profile, in one transaction. Without a selected definition nothing changes.
 */
public class DeleteStereotypeDefinitionCommand extends BaseCommand {
    /**
     * コマンドを実行します。<br>
     * 
     */
    @Override
    public void execute() {
        AbstractModelTab tab = AppContext.viewManager.getPropertyView().getCurrentModelTab();
        // Any other tab, or a tab with no selection, gives null and ends with state 1.
        StereotypeDefinition sd = tab instanceof StereotypeTab ? ((StereotypeTab) tab).getSelectedStereotype() : null;
        if (sd == null) {
            setEndState(1);
            return;
        }
        try {
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            try {
                doc.beginTransaction();
                UMLProfileManager.instance().getProfile("jude.profiles").removeStereotypeDefinition(sd);
                // Observers are told while the transaction is still open, before the commit.
                ERModelManager.getInstance().setChanged();
                ERModelManager.getInstance().notifyObservers();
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
}
