/*
 * Drives the running main window through menu entries that open a file chooser or dialog, then
 * checks what the project model, the project tree or the shown message holds. Each test writes its
 * input files into a temporary directory, starts the window with WindowDriver and stops it in a
 * finally block. A menu click that opens a dialog runs on its own thread, so the test thread stays
 * free to poll for the dialog and then answer it on the event dispatch thread through
 * invokeAndWait. The helpers shown and find search every showing window except the main frame,
 * depth first, for the first component of a given type.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultModelBuilder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Project-file commands that a menu entry runs without a file ask the user for it. */
class FileChoiceWindowTest {

    @Test
    void fileCompareProjectsAsksForTheOtherFileAndShowsTheDifference(@TempDir Path dir) throws Exception {
        // The same store is saved once, then again after the class is renamed, so the two files
        // differ only by that class's name.
        JomtEntityStore store = new JomtEntityStore();
        DefaultModelBuilder.createDefaultModel(store, false);
        store.beginTransaction();
        UModelElement order = ClassifierFactory.createClass(store, ERModelManager.getProjectModel(store), "Order");
        store.commitTransaction();
        store.saveAs(dir.resolve("base.asta").toString());
        store.beginTransaction();
        order.setNameString("Purchase");
        store.commitTransaction();
        store.saveAs(dir.resolve("renamed.asta").toString());

        WindowDriver.start(dir, dir.resolve("base.asta").toString());
        try {
            // The comparison starts from the open project, so the test waits until base.asta is
            // the current document's path.
            WindowDriver.await(() -> ProjectManager.getCurrentProject() != null
                    && dir.resolve("base.asta").toString().equals(ProjectManager.getCurrentProject().doc.getFilePath()), "the base project opens");
            choose("CompareProject", dir.resolve("renamed.asta"));
            WindowDriver.await(() -> shown(JOptionPane.class) != null, "the differences show");
            // The expected message names the chosen file with 1, then the name change written as
            // old / new, Order / Purchase.
            assertEquals("renamed.asta: 1\nname: Order / Purchase", WindowDriver.onScreen(() -> shown(JOptionPane.class).getMessage()));
        } finally {
            WindowDriver.stop();
        }
    }

    @Test
    void fileImportRoseModelAsksForThePtlFileAndReadsItsClasses(@TempDir Path dir) throws Exception {
        // A minimal Petal text with one Class_Category holding one class, Order; the import is
        // expected to become shop.asta in the same directory.
        Path ptl = Files.writeString(dir.resolve("shop.ptl"), String.join("\n",
                "(object Petal version 42)",
                "(object Design \"Logical View\" root_category (object Class_Category \"Logical View\"",
                "  logical_models (list unit_reference_list (object Class \"Order\" quid \"A1\"))))"));
        WindowDriver.start(dir);
        try {
            WindowDriver.click("CreateNewPrjSeq");
            choose("OpenPtl", ptl);
            WindowDriver.await(() -> dir.resolve("shop.asta").toString().equals(ProjectManager.getCurrentProject().doc.getFilePath()),
                    "the Rose model becomes the project");
            // The imported class is expected to be the first owned element of the project model.
            assertEquals("Order", WindowDriver.onScreen(() -> ((UModelElement) ERModelManager.getProjectModel().getOwnedElements().get(0)).getNameString()));
        } finally {
            WindowDriver.stop();
        }
    }

    @Test
    void fileReferenceProjectsAddsAProjectChosenInTheFileChooserAndRemovesIt(@TempDir Path dir) throws Exception {
        // A separate project holding one class, Stock, is saved to be picked in the chooser as the
        // reference project.
        JomtEntityStore store = new JomtEntityStore();
        DefaultModelBuilder.createDefaultModel(store, false);
        store.beginTransaction();
        ClassifierFactory.createClass(store, ERModelManager.getProjectModel(store), "Stock");
        store.commitTransaction();
        store.saveAs(dir.resolve("stock.asta").toString());
        WindowDriver.start(dir);
        try {
            WindowDriver.click("CreateNewPrjSeq");
            choose("AddReferedModels", dir.resolve("stock.asta"));
            WindowDriver.await(() -> names().contains("Stock"), "the reference project's class is in the model");
            WindowDriver.await(() -> treeNames().contains("Stock"), "the project tree shows it");
            // Creating a diagram after the merge checks that the tree still follows later model
            // changes.
            WindowDriver.click("CreateClassDiagramFromPrj");
            WindowDriver.await(() -> treeNames().contains("Class Diagram1"), "the tree follows the model after the merge");
            // The delete entry shows a list dialog, so it is clicked on its own thread while this
            // thread waits for the JList.
            new Thread(() -> {
                try {
                    WindowDriver.click("DeleteReferedModels");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).start();
            WindowDriver.await(() -> shown(JList.class) != null, "the reference projects are listed");
            // With a single reference project added, index 0 is Stock; setting OK on the option
            // pane closes the dialog as if confirmed.
            SwingUtilities.invokeAndWait(() -> {
                shown(JList.class).setSelectedIndex(0);
                shown(JOptionPane.class).setValue(JOptionPane.OK_OPTION);
            });
            WindowDriver.await(() -> !names().contains("Stock"), "the removed project's class is gone");
            WindowDriver.await(() -> !treeNames().contains("Stock"), "and so is its node");
        } finally {
            WindowDriver.stop();
        }
    }

    /**
     * Each owned element is cast to UModelElement, so any other element type would throw
     * ClassCastException.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object e : ERModelManager.getProjectModel().getOwnedElements()) {
            names.add(((UModelElement) e).getNameString());
        }
        return names;
    }

    /** The names of the elements that the project tree shows. */
    private static List<String> treeNames() {
        // Assumes the tree component is a JScrollPane whose viewport view is the JTree.
        JTree tree = (JTree) ((JScrollPane) AppContext.viewManager.getProjectView().getTreeComponent()).getViewport().getView();
        List<String> names = new ArrayList<>();
        // The row count is read again on each pass, so rows revealed by expanding an earlier row
        // are visited too and the whole tree is walked.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
            Object user = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
            // Only nodes whose user object is a ModelRef to a UModelElement add a name; other
            // nodes are skipped.
            if (user instanceof ModelRef && ((ModelRef) user).getElement() instanceof UModelElement) {
                names.add(((UModelElement) ((ModelRef) user).getElement()).getNameString());
            }
        }
        return names;
    }

    /** Clicks the menu entry and chooses the file in the file chooser it shows. */
    private static void choose(String entry, Path file) throws Exception {
        // An exception in this thread is rethrown there only; the test notices it only through the
        // later wait on the file chooser.
        new Thread(() -> {
            try {
                WindowDriver.click(entry);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
        WindowDriver.await(() -> shown(JFileChooser.class) != null, "the file chooser shows");
        // Setting the file and approving on the event dispatch thread closes the chooser as if the
        // user had picked that file.
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser chooser = shown(JFileChooser.class);
            chooser.setSelectedFile(file.toFile());
            chooser.approveSelection();
        });
    }

    /**
     * Returns the first match from the first showing window other than the main frame, or null
     * when no such window holds one.
     */
    private static <T> T shown(Class<T> type) {
        for (Window window : Window.getWindows()) {
            T found = window.isShowing() && window != WindowDriver.frame() ? find(window, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            // A component of the wanted type is returned before its own children are searched;
            // other containers are searched recursively.
            T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
