package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.UModelElementTableImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.Iterator;

import unnamed.BaseCommand;

/**
 * Creates a requirement table in a namespace (the one given, the one selected in the project
 * tree, else the project's model): a diagram of type "Requirement Table" with a row for every requirement under the
 * namespace. Unless silent, the new table is opened in its editor.
 */
public class CreateRequirementTableFromPrjCommand extends BaseCommand {

    private UNamespace namespace;

    private String tableName;

    private boolean silent = false;

    private UModelElementTable table;

    public void setNamespace(UNamespace namespace) {
        this.namespace = namespace;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public UModelElementTable getTable() {
        return table;
    }

    @Override
    public void execute() {
        // A namespace set by the caller takes precedence over the tree selection.
        UNamespace owner = namespace;
        if (owner == null) {
            UModelElement selected = AppContext.SelectionAccess.getSelectedModel();
            owner = selected instanceof UNamespace ? (UNamespace) selected : null;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // with no namespace selected (Diagram menu), the project's model owns it, as for the diagrams
        if (owner == null) {
            owner = ERModelManager.getProjectModel(doc);
        }
        // Reached only if the project has no model, and then no transaction is opened.
        if (owner == null) {
            setEndState(1);
            return;
        }
        // unnamed, it is named by its kind and the number of tables before it, as the diagrams are
        String name = tableName != null ? tableName
                : "Requirement Table" + CreateClassDiagramFromPrjCommand.countDiagrams("Requirement Table");
        // For example, with two earlier tables the default name is "Requirement Table2", with no
        // space.
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            table = new UModelElementTableImp();
            doc.addEntity(table);
            SimpleDiagram simple = new SimpleDiagram(doc, table);
            // Attaches the table to the namespace so it is listed under it.
            simple.setNamespace(owner, table);
            simple.setDiagramType("Requirement Table");
            simple.setName(name);
            // the sort order the table editor (RequirementTablePanel) reads from every table's styles
            table.addStyleMap("table.order", "id_asc");
            // Every requirement under the namespace gets a row when the table is created.
            for (Iterator it = ModelElementTableUtilities.createAllChildrenRowPresentations(
                    doc, owner, true, false).iterator(); it.hasNext();) {
                simple.addPresentation(it.next(), null);
            }
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (Exception e) {
            table = null;
            setEndState(-1);
            // Aborts only while a transaction is open, since the failure may come from
            // beginTransaction itself.
            if (useTransaction && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
            return;
        }
        // Reached only on success, so the editor opens only after the commit.
        if (!silent) {
            OpenRequirementTableEditorCommand open = new OpenRequirementTableEditorCommand();
            open.setTable(table);
            executeCommand(open);
        }
    }
}
