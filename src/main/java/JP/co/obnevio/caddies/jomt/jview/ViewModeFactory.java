package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

/**
 * The project tree component: the text of its nodes (toDisplayText), its cell editor, and the move
 * option of a drop (how ProjectDnDMode's ChangeParent moves the dragged elements; 0 by default).
 * It follows the changes of the tree models it listens to.
 */
public class ViewModeFactory extends JTree implements TreeModelListener {

    private static final long serialVersionUID = 1L;

    private int moveOption;

    public ViewModeFactory() {
        setEditable(false);
        setCellEditor(new JomtTreeCellEditor(this, new DefaultTreeCellRenderer()));
    }

    /** The text of a node's value where the tree shows it as a plain object. */
    protected String toDisplayText(Object value) {
        return String.valueOf(value);
    }

    @Override
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        return value == null ? "" : toDisplayText(value);
    }

    @Override
    public JomtTreeCellEditor getCellEditor() {
        TreeCellEditor editor = super.getCellEditor();
        return editor instanceof JomtTreeCellEditor ? (JomtTreeCellEditor) editor : null;
    }

    public int getMoveOption() {
        return moveOption;
    }

    public void setMoveOption(int moveOption) {
        this.moveOption = moveOption;
    }

    /** Drops the tree's model and listeners when its view is closed. */
    public void releaseResources() {
        if (isEditing()) {
            cancelEditing();
        }
        clearSelection();
        setModel(null);
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        repaint();
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        revalidate();
        repaint();
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        revalidate();
        repaint();
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        revalidate();
        repaint();
    }
}
