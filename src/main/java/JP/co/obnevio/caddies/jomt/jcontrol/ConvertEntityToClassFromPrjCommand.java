/*
 * Converts one ER entity from the current selection into a class. Inside a transaction, when
 * useTransaction is on, it shows a conversion dialog for that entity. If the user confirms, it
 * builds an EntityConverter, runs convertToClass and passes the returned map to
 * setHyperlinkRelation. getTargetElement and isUseLogicalName are the overridable steps.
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
import unnamed.BaseCommand;
import unnamed.ComponentHolderWithFrame;
import unnamed.NameUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

public class ConvertEntityToClassFromPrjCommand extends BaseCommand {
    /**
     * While null, getTargetElement falls back to the project selection.
     */
    private UModelElement selectedElement = null;

    public ConvertEntityToClassFromPrjCommand() {

    }

    @Override
    public void execute() {
        EntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        UModelElement selectedEntity = getTargetElement();
        if (store == null || selectedEntity == null) {
            return;
        }
        try {
            try {
                // useTransaction comes from BaseCommand; when it is off, this method neither
                // begins, commits nor aborts a transaction.
                if (useTransaction) {
                    store.beginTransaction();
                }

                JFrame frame = (JFrame)AppContext.viewManager.getMainFrame().getComponent();
                Set collection = new HashSet();
                collection.add(selectedEntity);
                // The dialog opens inside the transaction, offering just this entity with the
                // target type Class.
                ConversionDialog dialog =
                        new ConversionDialog(frame, collection, null, "Class");
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);

                // Conversion happens only when the dialog returns 1 and the entity is still among
                // the selected elements; otherwise the transaction commits with no changes.
                if (dialog.getResult() == 1 &&
                        dialog.getSelectedElements().contains(selectedEntity)) {

                    EntityConverter binder = new EntityConverter(store,
                            JomtUtilities.getNamespace(dialog, selectedEntity), isUseLogicalName(selectedEntity));
                    // The target must be an EREntity for this cast; the map the converter returns
                    // is handed to setHyperlinkRelation with the dialog.
                    Map map = binder.convertToClass((EREntity)selectedEntity);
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

    protected boolean isUseLogicalName(UModelElement entity) {
        // The user is asked only when the entity has a non-empty logical name, and the result is
        // true only for answer 1.
        if (!NameUtil.getLogicalName(entity).equals("")) {
            if (MessageDialogs.getMessageStatus("app",
                    "jude_use_logical_name.message") == 1) {
                return true;
            }
        }
        return false;
    }

    protected UModelElement getTargetElement() {
        if(this.selectedElement != null) {
            return selectedElement;
        }
        return AppContext.SelectionAccess.getSelectedModel();
    }
}
