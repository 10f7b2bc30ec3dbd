/*
 * Runs File > Import > Java Source on two source files in the live window and checks the rows the
 * Structure tree shows. One window serves the whole class: start launches it and disables message
 * dialogs, stop re-enables them and closes it, and the class is skipped without a display. The
 * test clicks the menu on its own thread, polls for the file chooser, selects both files,
 * approves, and joins the menu thread before reading the tree.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 46: File > Import > Java Source... as a user runs it, seen in the Structure tree. */
class JavaImportJobsTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void start() throws Exception {
        // assumeFalse skips the class instead of failing it when no display exists.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
        MessageDialogs.setDisabled(true);
    }

    @AfterAll
    static void stop() throws Exception {
        MessageDialogs.setDisabled(false);
        WindowDriver.stop();
    }

    @Test
    void job46ImportedClassesShowInTheTreeAtOnce(@TempDir Path dir) throws Exception {
        // Till has no package and Cart is in package shop, so the expected rows put Till directly
        // under the project and Cart under a shop node.
        File till = Files.writeString(dir.resolve("Till.java"), "class Till { int count; void open() {} }\n").toFile();
        File cart = Files.writeString(dir.resolve("Cart.java"),
                "package shop;\npublic class Cart { private int items; public void add() {} }\n").toFile();
        WindowDriver.click("CreateNewPrjSeq");
        Thread menu = new Thread(() -> {
            try {
                WindowDriver.click("OpenJavaFile");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        menu.start();
        JFileChooser chooser = null;
        // Up to 100 tries 100 ms apart, about ten seconds; the loop ends once a chooser is found.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                // Once found, the chooser is kept; later windows do not replace it.
                chooser = chooser == null && w.isShowing() ? find(w) : chooser;
            }
        }
        assertNotNull(chooser, "the file chooser shows");
        // An effectively final copy is needed for use inside the lambda.
        JFileChooser shown = chooser;
        SwingUtilities.invokeAndWait(() -> {
            shown.setSelectedFiles(new File[] {till, cart});
            shown.approveSelection();
        });
        // Waiting for the menu thread lets the import finish before the tree is read; join returns
        // after 30 s even if it has not.
        menu.join(30000);
        StructureViewTree tree = AppContext.viewManager.getProjectView().getTree();
        List<String> rows = WindowDriver.onScreen(() -> {
            List<String> shownRows = new ArrayList<>();
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
                shownRows.add(tree.getPathForRow(row).toString());
            }
            return shownRows;
        });
        // Each row is a TreePath string; each class row is followed by its attribute, a node with
        // the class's own name, then its operation.
        assertEquals(List.of("[no_title]", "[no_title, Till]", "[no_title, Till, count]", "[no_title, Till, Till]",
                "[no_title, Till, open]", "[no_title, shop]", "[no_title, shop, Cart]", "[no_title, shop, Cart, items]",
                "[no_title, shop, Cart, Cart]", "[no_title, shop, Cart, add]"), rows);
    }

    /**
     * Depth-first search returning the first JFileChooser found, or null.
     */
    private static JFileChooser find(Container container) {
        for (java.awt.Component c : container.getComponents()) {
            JFileChooser found = c instanceof JFileChooser ? (JFileChooser) c : c instanceof Container ? find((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
