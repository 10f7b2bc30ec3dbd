/*
 * Checks job 81: a stereotype definition added from the Tool menu appears in the project's Profile
 * stereotype tab, is changed by that tab's Edit button and is removed by its Delete button. Each
 * test starts a new main window and project and stops them afterwards, also clearing the current
 * project. The test selects the tree's root row, picks the StereotypeTab from the selected pane
 * and adds a definition. A Swing timer answers the Edit dialog. Both the tab's table and the
 * profile held by UMLProfileManager are checked after each step. The helpers button and find look
 * up components depth first inside the tab and the dialogs.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.StereotypeTab;

/**
 * Job 81: a stereotype definition added by Tool > Add Stereotype Definition is listed in the
 * project's Profile stereotype tab, changed by its Edit button and removed by its Delete button.
 */
class StereotypeDefinitionJobsTest {

    @TempDir
    Path home;

    /**
     * Held in a field so stop can halt the timer even when the test fails after starting it.
     */
    private Timer timer;

    @BeforeEach
    void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        // Still null when the test ended before the timer was made.
        if (timer != null) {
            timer.stop();
        }
        WindowDriver.stop();
        // AppContext holds the current project statically, so it is cleared so that the next test
        // does not see it.
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void job81DefinitionIsShownEditedAndDeletedInTheProfileTab() throws Exception {
        // The tree sits in the viewport of the scroll pane that the project view hands out.
        JTree tree = WindowDriver.onScreen(() -> (JTree) ((JScrollPane) AppContext.viewManager.getProjectView().getTreeComponent()).getViewport().getView());
        Rectangle root = WindowDriver.onScreen(() -> tree.getRowBounds(0));
        // A press and release on row 0 selects the tree's root; the tabs searched next belong to
        // the pane selected after that.
        WindowDriver.onScreen(() -> {
            long now = System.currentTimeMillis();
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, root.x + 5, root.y + 5, 1, false, MouseEvent.BUTTON1));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, now, 0, root.x + 5, root.y + 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        WindowDriver.settle();
        // Brings the first StereotypeTab forward and returns it, or null when the selected pane
        // has none.
        StereotypeTab tab = WindowDriver.onScreen(() -> {
            for (Component c : AppContext.viewManager.getActiveDiagramPane().getSelectedPane().getComponents()) {
                if (c instanceof StereotypeTab) {
                    AppContext.viewManager.getActiveDiagramPane().getSelectedPane().setSelectedComponent(c);
                    return (StereotypeTab) c;
                }
            }
            return null;
        });
        JTable table = find(tab, JTable.class, 0);
        WindowDriver.click("AddStereotypeDefinition");
        assertEquals(1, (int) WindowDriver.onScreen(table::getRowCount));

        // Edit opens a modal option pane. The Swing timer, whose actions run on the event thread,
        // checks every 100 ms. It fills in a showing pane that has no value yet with "boundary"
        // and the combo's second item, answers OK and disposes the dialog. The UNINITIALIZED_VALUE
        // test keeps it from answering the same pane twice.
        timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, 0) : null;
                if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                    find(pane, JTextField.class, 0).setText("boundary");
                    find(pane, JComboBox.class, 0).setSelectedIndex(1);
                    pane.setValue(JOptionPane.OK_OPTION);
                    ((JDialog) w).dispose();
                }
            }
        });
        timer.start();
        WindowDriver.onScreen(() -> {
            table.setRowSelectionInterval(0, 0);
            button(tab, "projectview.button.edit.label").doClick(0);
            return null;
        });
        WindowDriver.settle();
        // Column 0 holds the typed stereotype, and column 1 shows "Package", the entry at combo
        // index 1.
        assertEquals(List.of("boundary", "Package"), WindowDriver.onScreen(() -> List.of(table.getValueAt(0, 0), table.getValueAt(0, 1))));
        // The edit has to reach the model too: the first definition of the "jude.profiles" profile
        // now has the new stereotype.
        StereotypeDefinition definition = WindowDriver.onScreen(() -> (StereotypeDefinition) UMLProfileManager.instance().getProfile("jude.profiles").getAllStereotypeDefinitions().get(0));
        assertEquals("boundary", definition.getStereotype());

        WindowDriver.onScreen(() -> {
            table.setRowSelectionInterval(0, 0);
            button(tab, "projectview.button.delete.label").doClick(0);
            return null;
        });
        WindowDriver.settle();
        // After Delete, the tab and the profile are both empty.
        assertEquals(0, (int) WindowDriver.onScreen(table::getRowCount));
        assertTrue(WindowDriver.onScreen(() -> UMLProfileManager.instance().getProfile("jude.profiles").getAllStereotypeDefinitions().isEmpty()));
    }

    /** The tab's button labelled by the key. */
    private static AbstractButton button(StereotypeTab tab, String key) {
        // The loop has no bound: it walks the tab's buttons in depth-first order and stops at the
        // first one whose text equals the translated label of the key.
        for (int i = 0;; i++) {
            AbstractButton b = find(tab, AbstractButton.class, i);
            if (b.getText().equals(tab.translate(key))) {
                return b;
            }
        }
    }

    /** The index-th component of the type under c (depth first). */
    private static <T> T find(Container c, Class<T> type, int index) {
        // A one-element array, so every level of the recursion counts down the same matches; for
        // example, index 1 skips the first match and returns the second.
        int[] left = {index};
        return find(c, type, left);
    }

    private static <T> T find(Container c, Class<T> type, int[] left) {
        for (Component child : c.getComponents()) {
            // The decrement runs only for children of the requested type, because && stops when
            // isInstance is false. With 1 left, the first match makes it 0 and is passed over.
            if (type.isInstance(child) && left[0]-- == 0) {
                return type.cast(child);
            }
            // A matching child is returned before its own children are searched; any other
            // container is searched depth first.
            T found = child instanceof Container ? find((Container) child, type, left) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
