/*
 * Writes edits from the current table editor view back into the requirement classifiers behind it.
 * Each map entry holds one classifier's row of cell strings, compared in the order id, name, text.
 * Only the columns the table shows are compared. A changed id or text is stored as a tagged value,
 * and a changed name is set and then checked with ensureWellFormed. Changes are committed only
 * when the command opened the transaction itself.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BaseCommand;

public class RequirementTableUpdateCommand extends BaseCommand {

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
        // Set only when this command opens the transaction, so a transaction already open by a
        // caller is never committed or aborted here.
        boolean isTransaction = false;
        try {
            ViewItem view = AppContext.viewManager.getCurrentItem();
            if (! (view instanceof TableEditorView)) {
                return;
            }
            if (!doc.isInTransaction()) {
                isTransaction = true;
                doc.beginTransaction();
            }
            // Sets the store on SimpleUmlUtil before any getSimpleUml call in the loop below.
            SimpleUmlUtil.setEntityStore(doc);
            UModelElementTable umlTable =
                    (UModelElementTable) ((TableEditorView) view).getModelElement();
            // Maps each row's classifier to a List of the strings shown in its visible cells.
            Map styleMap = ((TableEditorView) view).getStyleMap();
            boolean dirty = false;
            // The first changed cell ends the scan; the change is then committed.
            for (Iterator iterator = styleMap.keySet().iterator(); iterator.hasNext();) {
                UClassifier element = (UClassifier) iterator.next();
                List rowData = (List) styleMap.get(element);
                String id = "";
                String name = "";
                String text = "";
                // Index into rowData, moved past each visible column. With the id column hidden
                // and name and text shown, the name is read at 0 and the text at 1.
                int row = 0;
                if (umlTable.isIdVisible()) {
                    id = (String) rowData.get(row);
                    // A missing id is treated as empty, so an empty cell against a classifier with
                    // no id is no change.
                    String oldValue = JomtUtilities.getModelId(element);
                    if (oldValue == null) {
                        oldValue = "";
                    }
                    if (!id.equals(oldValue)) {
                        SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(element);
                        simple.setTaggedValue("jude.require.id", id);
                        dirty = true;
                        break;
                    } else {
                        row ++;
                    }
                }
                if (umlTable.isNameVisible()) {
                    name = (String) rowData.get(row);
                    // An empty cell never replaces a name; it only raises the no-name error below.
                    if (!name.equals(element.getNameString())) {
                        if (!name.equals("")) {
                            SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(element);
                            String oName = simple.getName();
                            simple.setName(name);
                            // The classifier and its namespace are checked after the rename. On
                            // UMLSemanticsException the old name is put back, and dirty is still
                            // set, so the transaction commits with the old name.
                            try {
                                element.ensureWellFormed();
                                UNamespace namespace = element.getNamespace();
                                if (namespace != null) {
                                    namespace.ensureWellFormed();
                                }
                            } catch (UMLSemanticsException e) {
                                if (!AppContext.isBatchMode()) {
                                    MessageDialogs.showErrorMessage(
                                            "uml",
                                            "classifier_unique_name_error.message");
                                }
                                simple.setName(oName);
                            }
                            dirty = true;
                            break;
                        } else {
                            // No change is made here, yet dirty is set and the loop does not
                            // break. Later rows are still scanned, and the transaction is
                            // committed rather than aborted.
                            if (!AppContext.isBatchMode()) {
                                MessageDialogs.showErrorMessage(
                                        "uml",
                                        "model_element_no_name_error.message");
                            }
                            dirty = true;
                        }
                    }
                    // Advances whether or not the name matched, so the text cell is read at the
                    // next index.
                    row ++;
                }
                if (umlTable.isTextVisible()) {
                    text = (String) rowData.get(row);
                    String oldValue = JomtUtilities.getModelText(element);
                    if (oldValue == null) {
                        oldValue = "";
                    }
                    if (!text.equals(oldValue)) {
                        SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(element);
                        simple.setTaggedValue("jude.require.text", text);
                        dirty = true;
                        break;
                    }
                }
            }
            // Aborting when nothing changed leaves no empty transaction in the store.
            if (isTransaction) {
                if (dirty) {
                    doc.commitTransaction();
                } else {
                    doc.abortTransaction();
                }
            }
        } catch (UMLSemanticsException ex) {
            // A UMLSemanticsException that reaches this point aborts without any dialog, unlike
            // the two handlers below.
            if (isTransaction) {
                doc.abortTransaction();
            }
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            if (isTransaction) {
                doc.abortTransaction();
            }
        } catch (Exception ex) {
            if (isTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(ex);
        } finally {
        }
    }

}
