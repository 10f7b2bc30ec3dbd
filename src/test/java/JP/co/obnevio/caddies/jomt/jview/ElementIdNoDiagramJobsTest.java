/*
 * Gives a class an Id through the property pane after its diagram is closed and the class is
 * chosen in the Structure tree, then saves and reopens the project to check that the Id is kept.
 * The Id is stored as the class's tagged value named alias, read from the project model before and
 * after the reopen. Save and open run as commands that carry the file path after a percent sign.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandEvent;
import unnamed.CommandManager;

/** Job 80: the Id of a class chosen in the Structure tree, typed with no diagram open. */
class ElementIdNoDiagramJobsTest {

    @Test
    void job80IdTypedWithNoDiagramOpenIsKeptAndSaved(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        try {
            WindowDriver.click("CreateNewPrjSeq");
            WindowDriver.click("CreateClassDiagramFromPrj");
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            WindowDriver.click("SetMode%CreateClassMode");
            WindowDriver.clickAt(view.getCanvas(), 100, 100, 0, 1);
            // The class is read from the project model, not the diagram, so it stays reachable
            // once the editor closes.
            UModelElement cls = WindowDriver.onScreen(ElementIdNoDiagramJobsTest::theClass);
            JTabbedPane editors = WindowDriver.onScreen(() -> ((unnamed.SwingTabModel) AppContext.viewManager.getPeer().getActionModel()).getTabbedPane());
            Rectangle tab = WindowDriver.onScreen(() -> editors.getBoundsAt(editors.getSelectedIndex()));
            // Closes the selected editor through its tab popup, leaving no diagram open.
            WindowDriver.click(WindowDriver.rightClick(editors, tab.x + 10, tab.y + 5), "CloseEditor");
            JTree tree = WindowDriver.onScreen(() -> AppContext.viewManager.getProjectView().getTree());
            Rectangle row = WindowDriver.onScreen(() -> {
                // Rows are expanded during the scan, and getRowCount is read on each pass, so rows
                // under a collapsed node are visited too.
                for (int r = 0; r < tree.getRowCount(); r++) {
                    tree.expandRow(r);
                    Object user = ((DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject();
                    // Matched by identity with the class read above.
                    if (user instanceof ModelRef && ((ModelRef) user).getElement() == cls) {
                        return tree.getRowBounds(r);
                    }
                }
                return null;
            });
            WindowDriver.clickAt(tree, row.x + 5, row.y + row.height / 2, 0, 1);
            // Read after the tree click selects the class, so the current model tab shows its
            // properties.
            JTextField id = WindowDriver.onScreen(() -> (JTextField) after(
                    AppContext.viewManager.getActiveDiagramPane().getSelectedPane().getCurrentModelTab(), "Id"));
            // The field must own the focus before Enter is sent, hence the wait below.
            WindowDriver.onScreen(() -> { id.setText("C-01"); return id.requestFocusInWindow(); });
            WindowDriver.await(id::isFocusOwner, "the Id field has the focus");
            WindowDriver.onScreen(() -> { id.dispatchEvent(new KeyEvent(id, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED)); return null; });
            WindowDriver.settle();
            assertEquals("C-01", cls.getTaggedValue("alias").getValue().getBody());
            String file = home.resolve("shop.asta").toString();
            // Saved to a file under the temporary home and opened again, so the next check reads
            // the reloaded model.
            run("SaveAsPrj%" + file);
            run("OpenPrjSeq%" + file);
            assertEquals("C-01", WindowDriver.onScreen(ElementIdNoDiagramJobsTest::theClass).getTaggedValue("alias").getValue().getBody());
        } finally {
            WindowDriver.stop();
        }
    }

    /** The class of the project's model. */
    private static UModelElement theClass() {
        // Returns the first classifier among the model's owned elements, or null; this test makes
        // only one class.
        for (Object e : ERModelManager.getProjectModel(AppContext.ProjectAccess.getCurrentProject().doc).getOwnedElements()) {
            if (e instanceof UClassifier) {
                return (UModelElement) e;
            }
        }
        return null;
    }

    private static void run(String command) throws Exception {
        // Runs the named command through the command manager on the screen thread, then settles so
        // its effect is done.
        WindowDriver.onScreen(() -> { CommandManager.getInstance().execute(new CommandEvent(AppContext.viewManager, 0, command, 0, 1)); return null; });
        WindowDriver.settle();
    }

    /** The text field after the label of a text. */
    private static Component after(Container c, String label) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            // The i + 1 bound stops a label that is the last among its siblings from being
            // matched.
            if (children[i] instanceof JLabel && label.equals(((JLabel) children[i]).getText()) && i + 1 < children.length) {
                return children[i + 1];
            }
            Component found = children[i] instanceof Container ? after((Container) children[i], label) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
