package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Asks for a namespace of the project in a tree (the target of a traceability map): the tree
 * component, its model and its renderer are the caller's. OK or a double click on a node takes
 * the selected node's element; Cancel and Escape take none.
 */
public class NamespaceChooserDialog extends AbstractSelectionDialog {

    private static final long serialVersionUID = 1L;

    private ViewModeFactory tree;
    private UNamespace selectedElement;

    public NamespaceChooserDialog(JFrame frame, ViewModeFactory tree, TreeModel model,
            ChooserCallback renderer, String title) {
        super(frame, false, false);
        this.tree = tree;
        tree.setModel(model);
        tree.setCellRenderer(renderer);
        tree.setRootVisible(true);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click takes the same path as the OK button, and only when the selected
                // node is a namespace; otherwise it does nothing.
                if (e.getClickCount() == 2 && getTreeElement() != null) {
                    actionPerformed(new ActionEvent(okButton, ActionEvent.ACTION_PERFORMED, null));
                }
            }
        });
        // The tree takes the centre of the panel initComponents built, above the OK and Cancel
        // buttons.
        contentPanel.add(new JScrollPane(tree), BorderLayout.CENTER);
        setTitle(title);
        setSize(320, 420);
        setLocationRelativeTo(frame);
    }

    /** The root node of the project tree of the main window. */
    public static Object getRootNode() {
        return AppContext.viewManager.getProjectView().getTree().getModel().getRoot();
    }

    @Override
    protected void initComponents() {
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(createOkCancelPanel(), BorderLayout.SOUTH);
        getContentPane().add(contentPanel);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Set before the base class handles the button; any source other than OK clears the
        // choice.
        selectedElement = e.getSource() == okButton ? getTreeElement() : null;
        super.actionPerformed(e);
    }

    /**
     * A ModelRef node stands for its element; any other user object is tested as it is.
     */
    private UNamespace getTreeElement() {
        TreePath path = tree.getSelectionPath();
        Object node = path == null ? null : path.getLastPathComponent();
        Object user = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
        Object element = user instanceof ModelRef ? ((ModelRef) user).getElement() : user;
        // A selected node that is not a namespace counts as no selection, so OK then yields null.
        return element instanceof UNamespace ? (UNamespace) element : null;
    }

    /** The namespace chosen; null where the dialog was cancelled or none was selected. */
    public UNamespace getSelectedElement() {
        return selectedElement;
    }
}
