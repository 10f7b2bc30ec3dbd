/*
 * Does the same single-entity conversion as its parent but targets a data store. execute repeats
 * the parent's flow with the dialog type DataStore and convertToDataStore, and the logical-name
 * question uses its own message key. The target element still comes from the inherited
 * getTargetElement.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ConversionDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.ComponentHolderWithFrame;
import unnamed.NameUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

public class ConvertEntityToDataStoreFromPrjCommand extends ConvertEntityToClassFromPrjCommand {

    public ConvertEntityToDataStoreFromPrjCommand() {
        super();
    }

    /**
     * Replaces the parent's execute entirely rather than calling it, so a change to the parent's
     * flow has to be repeated here.
     */
    @Override
    public void execute() {
        EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        UModelElement selectedEntity = getTargetElement();
        if (store == null || selectedEntity == null) {
            return;
        }
        try {
            try {
                if (useTransaction) {
                    store.beginTransaction();
                }

                JFrame frame = (JFrame)AppContext.viewManager.getMainFrame().getComponent();
                Set collection = new HashSet();
                collection.add(selectedEntity);
                ConversionDialog dialog =
                        new ConversionDialog(frame, collection, null, "DataStore");
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);

                // As in the parent, conversion needs dialog result 1 with the entity still
                // selected.
                if (dialog.getResult() == 1 &&
                        dialog.getSelectedElements().contains(selectedEntity)) {

                    EntityConverter binder = new EntityConverter(store,
                            JomtUtilities.getNamespace(dialog, selectedEntity), isUseLogicalName(selectedEntity));
                    // The converter is built exactly as for the class conversion; the map from
                    // convertToDataStore is handed to setHyperlinkRelation with the dialog.
                    Map map = binder.convertToDataStore((EREntity)selectedEntity);
                    JomtUtilities.setHyperlinkRelation(dialog,
                            selectedEntity, map);
                }

                if (useTransaction) {
                    store.commitTransaction();
                }
            }
            catch (UMLSemanticsException ex) {
                MessageDialogs.showErrorDialog("uml", ex.getMessage());
                if (useTransaction) {
                    store.abortTransaction();
                }
            }
            catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    store.abortTransaction();
                }
            }
            catch (Exception ex) {
                // Unexpected exceptions abort when this command opened the transaction, then reach
                // the outer Throwable handler to be shown.
                if (useTransaction) {
                    store.abortTransaction();
                }
                throw ex;
            }
        }
        catch (Throwable th) {
            MessageDialogs.showException(th);
        }
    }

    @Override
    protected boolean isUseLogicalName(UModelElement entity) {
        if (!NameUtil.getLogicalName(entity).equals("")) {
            if (MessageDialogs.getMessageStatus("app",
                    "jude_data_store_use_logical_name.message") == 1) {
                return true;
            }
        }
        return false;
    }
}
