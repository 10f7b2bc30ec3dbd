package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Edits the name of a project tree node in place, with the tree's renderer's icon beside the field. */
public class JomtTreeCellEditor extends DefaultTreeCellEditor {

    public JomtTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }

    /** Ends the editing without taking the text typed. */
    public void cancelEditing() {
        // Delegates to cancelCellEditing, which drops the typed text and tells the editor's
        // listeners that editing was cancelled.
        cancelCellEditing();
    }
}
