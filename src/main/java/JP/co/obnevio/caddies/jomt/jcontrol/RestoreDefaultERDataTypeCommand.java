/*
 * Resets the ER data type package to the built-in types of the current template, in one
 * transaction. Each built-in type gets its template values through EditERDataTypeCommand, and any
 * type that is not built-in is deleted with DeleteERDataTypeCommand. Both sub-commands run with
 * their own transactions off, so any failure aborts the whole reset.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.BaseCommand;

public class RestoreDefaultERDataTypeCommand extends BaseCommand {

    
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
        try {
            doc.beginTransaction();
            SimpleUmlUtil.setEntityStore(doc);
            // toArray copies the owned elements into a new array before the loop, so deletions
            // inside the loop work through a fixed list.
            Object[] dataTypes = ERModelManager.getDataTypePackage()
                    .getAllOwnedElements().toArray();
            for (int i = 0; i < dataTypes.length; i++) {
                UClassifier nextDataType = (UClassifier) dataTypes[i];
                // The decision rests on the type's name alone.
                if (ERUtilities.isBuiltInDataType(
                        nextDataType.getNameString())) {
                    applyDataTypeDefaults(nextDataType);
                } else {
                    deleteDataType(nextDataType);
                }
            }
            doc.commitTransaction();
        } catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            doc.abortTransaction();
        } catch (Exception ex) {
            doc.abortTransaction();
            MessageDialogs.showException(ex);
        } finally {
        }
    }

    /**
     * Finds the template item whose label equals the type's name and edits the type with that
     * item's values. Only the first match is used, and a type with no matching item is left
     * unchanged.
     */
    private void applyDataTypeDefaults(UClassifier dataType) {
        ERDataTypeProperty dataTypeProperty =
                                            ERDataTypeProperty.getInstance();
        String template = dataTypeProperty.getTemplateName();
        String[] values = dataTypeProperty.getDataTypeItems(template);
        for (int i = 0 ; i < values.length ; i++) {
            String dataTypeName = dataTypeProperty.getLabel(values[i]);
            if (dataType.getNameString().equals(dataTypeName)) {
                // Order expected by EditERDataTypeCommand: name, length, precision, default
                // length, explanation.
                String[] parameters = new String[5];
                parameters[0] = dataTypeName;
                parameters[1] = dataTypeProperty.getLength(values[i]);
                parameters[2] = dataTypeProperty.getPrecision(values[i]);
                parameters[3] = dataTypeProperty.getDefaultLength(values[i]);
                parameters[4] = dataTypeProperty.getExplanation(values[i]);
                editDataType(dataType, parameters);
                break;
            }
        }
    }

    private void editDataType(UClassifier dataType, String[] parameters) {
        EditERDataTypeCommand cmd = new EditERDataTypeCommand();
        cmd.setDataType(dataType);
        cmd.setParameters(parameters);
        // Turned off so the edit joins execute's transaction and is committed or aborted with it.
        cmd.setUseTransaction(false);
        cmd.start();
    }

    private void deleteDataType(UClassifier dataType) {
        DeleteERDataTypeCommand cmd = new DeleteERDataTypeCommand();
        cmd.setDataType(dataType);
        // Turned off for the same reason as in editDataType.
        cmd.setUseTransaction(false);
        cmd.start();
    }
}
