/*
 * Makes an entity in a new ER diagram by a double click and a typed name, then reads the Structure
 * tree to see what sits under the ER model. The tree is reached through the project view's scroll
 * pane. Node names come from the model element each node holds, either directly or through a
 * ModelRef.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 94 and 119: the Structure tree shows the ER model with what is made in it. */
class ERModelTreeJobsTest {

    @Test
    void theTreeShowsTheERModelWithItsDiagramAndEntity(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        try {
            WindowDriver.click("CreateNewPrjSeq");
            WindowDriver.click("CreateERDiagramFromPrj");
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // a double click in empty space of an ER diagram makes an entity, its name edited
            WindowDriver.onScreen(() -> {
                // Two full press, release and click rounds; the second round carries a click count
                // of 2, which makes the double click.
                for (int clicks = 1; clicks <= 2; clicks++) {
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                        view.getCanvas().dispatchEvent(new MouseEvent(view.getCanvas(), id, System.currentTimeMillis(),
                                id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, 200, 150, clicks, false, MouseEvent.BUTTON1));
                    }
                }
                return null;
            });
            WindowDriver.settle();
            javax.swing.JTextField field = WindowDriver.onScreen(() -> view.getEditingLabel().getTextField());
            WindowDriver.onScreen(() -> {
                field.setText("Customer");
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
                return null;
            });
            WindowDriver.settle();
            // The tree is the view inside the scroll pane that the project view returns.
            JTree tree = WindowDriver.onScreen(() -> (JTree) ((JScrollPane) AppContext.viewManager.getProjectView().getTreeComponent()).getViewport().getView());
            DefaultMutableTreeNode root = WindowDriver.onScreen(() -> (DefaultMutableTreeNode) tree.getModel().getRoot());
            assertEquals("[no_title, ER Model]", WindowDriver.onScreen(() -> names(root).toString()));
            // The root's first child is the ER model; the list names it first and then its
            // children, the new entity last.
            assertEquals("[ER Model, Data Types, Domains, ER Diagram1, Customer]",
                    WindowDriver.onScreen(() -> names((DefaultMutableTreeNode) root.getChildAt(0)).toString()));
            // The project is marked unmodified before stop, as the other window tests do.
            WindowDriver.onScreen(() -> { AppContext.ProjectAccess.getCurrentProject().doc.setModified(false); return null; });
        } finally {
            WindowDriver.stop();
        }
    }

    /** The names of the node's element and of its children's. */
    private static List<String> names(DefaultMutableTreeNode node) {
        List<String> names = new ArrayList<String>();
        names.add(name(node));
        for (int i = 0; i < node.getChildCount(); i++) {
            names.add(name((DefaultMutableTreeNode) node.getChildAt(i)));
        }
        return names;
    }

    private static String name(DefaultMutableTreeNode node) {
        Object user = node.getUserObject();
        // A ModelRef is unwrapped to its element; any other user object must itself be a model
        // element, or the cast fails.
        return ((UModelElement) (user instanceof ModelRef ? ((ModelRef) user).getElement() : user)).getNameString();
    }
}
