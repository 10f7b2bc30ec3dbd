/*
 * Drives the main window through its menu commands on a real display and checks the message boxes
 * and file choosers those commands raise, along with the window title. Each test clicks a command
 * by name through WindowDriver. Before a command that opens a dialog, the test arms a Swing timer
 * with answer. The timer fills a file chooser with a given path, or records a message box as
 * "title: text" and answers it with a given option. The tests then compare the recorded lists, the
 * last message and the title with the expected texts, and tear-down stops the timer before the
 * driver.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static JP.co.obnevio.caddies.jomt.WindowDriver.click;
import static JP.co.obnevio.caddies.jomt.WindowDriver.frame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.license.LayoutUtil;
import JP.co.obnevio.caddies.jomt.license.LicenseChooseDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 123 and the dialogs of jobs 38, 125 and 126, fired from the window's menus: each box a job
 * shows says in a sentence what happened or what is asked, under the product's title, and the
 * window's title follows the project, opened from the menu or by the start-up argument (Save As
 * asks in a save dialog). A timer answers the dialogs as a user would: a file chooser gets the
 * test's file, a message box is noted ("title: text") and answered.
 */
class MessageDialogsWindowTest {

    /**
     * Every recorded box starts with this: the dialog title followed by the ": " that answer
     * inserts, so expected texts are written as TITLE plus the message.
     */
    private static final String TITLE = "Modeling tool: ";

    /**
     * JUnit gives each test a fresh temporary directory, which serves as the window's home and as
     * the place where test files are written.
     */
    @TempDir
    Path home;

    /**
     * The message boxes the timer answered, in order; tests compare the whole list, so an extra or
     * a missing box fails them.
     */
    private final List<String> boxes = new ArrayList<String>();
    /**
     * Titles of the file chooser dialogs the timer approved, in order, for example Save and then
     * Open.
     */
    private final List<String> choosers = new ArrayList<String>();
    /**
     * The message object of the most recently answered box; it need not be text, and the model
     * history test searches it for a table.
     */
    private Object lastMessage;
    /**
     * The currently armed answering timer, or null if no test has armed one.
     */
    private Timer timer;

    @BeforeEach
    void start() throws Exception {
        // Skips the test rather than failing it when there is no display, because the main window
        // cannot be shown headless.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
    }

    @AfterEach
    void stop() throws Exception {
        if (timer != null) {
            timer.stop();
        }
        WindowDriver.stop();
    }

    /**
     * Stops any earlier timer so that only one answers. The new timer fires every 100 ms on the
     * event thread and looks at every window. It approves a showing chooser with file, which is
     * read only when a chooser appears, so tests that expect none pass null. It answers an
     * unanswered option pane with option.
     */
    private void answer(Path file, int option) {
        if (timer != null) {
            timer.stop();
        }
        timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                // Window.getWindows also returns windows that are no longer shown, so only showing
                // ones are searched.
                JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class) : null;
                JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
                if (chooser != null) {
                    // The title is noted before approval closes the chooser.
                    choosers.add(((JDialog) w).getTitle());
                    chooser.setSelectedFile(file.toFile());
                    chooser.approveSelection();
                } else if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                    // A value still at UNINITIALIZED_VALUE means the box is unanswered; checking
                    // it stops one box from being recorded twice if the timer fires again before
                    // the dialog has closed.
                    lastMessage = pane.getMessage();
                    boxes.add(((JDialog) w).getTitle() + ": " + lastMessage);
                    // Setting the value is what the pane's own buttons do, so the caller that
                    // showed the box receives option as the answer.
                    pane.setValue(option);
                }
            }
        });
        timer.start();
    }

    /**
     * Depth-first search that returns the first component of the given type, testing each child
     * before descending into it; returns null when there is none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a button whose action command is "OK"; returns null if there is none.
     */
    private static JButton okButton(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && "OK".equals(((JButton) child).getActionCommand())) {
                return (JButton) child;
            }
            JButton found = child instanceof Container ? okButton((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String title() throws Exception {
        return WindowDriver.onScreen(() -> frame().getTitle());
    }

    @Test
    void openingAMissingFileSaysSo() throws Exception {
        // The chooser gets a file that does not exist, so opening fails and exactly one box is
        // expected.
        answer(home.resolve("missing.asta"), JOptionPane.OK_OPTION);
        click("OpenPrjSeq");
        assertEquals(List.of(TITLE + "The file or web page could not be opened."), boxes);
    }

    @Test
    void overwritingAnExportAsksFirst() throws Exception {
        // The export target already exists with the content "old", so exporting must ask before
        // writing.
        Path out = Files.writeString(home.resolve("model.xml"), "old");
        click("CreateNewPrjSeq");
        answer(out, JOptionPane.YES_OPTION);
        click("ExportXMI");
        assertEquals(List.of(TITLE + "The file already exists. Do you want to overwrite it?"), boxes);
        // The file now begins with an XML declaration, which shows the YES answer let the export
        // replace it.
        assertTrue(Files.readString(out).startsWith("<?xml"));
    }

    @Test
    void closingAModifiedProjectAsksToSaveIt() throws Exception {
        click("CreateNewPrjSeq");
        // Adding a diagram modifies the new project, which is what makes closing it ask.
        click("CreateClassDiagramFromPrj");
        // NO discards the changes; no chooser is expected, hence the null file.
        answer(null, JOptionPane.NO_OPTION);
        click("ClosePrjSeq");
        assertEquals(List.of(TITLE + "The project has been modified. Do you want to save the changes?"), boxes);
        // With the project closed, the title is empty.
        assertEquals("", title());
    }

    @Test
    void windowTitleFollowsNewSaveAsAndOpen() throws Exception {
        Path file = home.resolve("shop.asta");
        click("CreateNewPrjSeq");
        // A new project that has not been saved is titled no_title.
        assertEquals("no_title", title());
        answer(file, JOptionPane.OK_OPTION);
        click("SaveAsPrj");
        assertEquals(file.toString(), title());
        // A new project replaces the saved one; Open, answered by the same timer with the same
        // file, then brings the saved one back.
        click("CreateNewPrjSeq");
        click("OpenPrjSeq");
        assertEquals(file.toString(), title());
        // Save As raised one chooser titled Save, Open raised one titled Open, and no other
        // chooser appeared.
        assertEquals(List.of("Save", "Open"), choosers);
        click("ClosePrjSeq");
        WindowDriver.stop();
        // The window is restarted with the file as its start-up argument, given relative to the
        // working directory; the title is then polled until it shows the full path.
        WindowDriver.start(home, Path.of("").toAbsolutePath().relativize(file).toString());
        WindowDriver.await(() -> file.toString().equals(frame().getTitle()), "the start-up argument's file in the title");
    }

    @Test
    void openingANewerModelAsksToOpenItReadOnly() throws Exception {
        Path file = home.resolve("newer.asta");
        // The program's model version is kept, then raised by one only for the save, so the saved
        // file carries a version newer than the program's.
        int version = JomtEntityStore.modelVersion;
        click("CreateNewPrjSeq");
        answer(file, JOptionPane.NO_OPTION);
        JomtEntityStore.modelVersion = version + 1;
        try {
            click("SaveAsPrj");
        } finally {
            // Restored in finally so that a failing save cannot leave the raised version behind
            // for later tests.
            JomtEntityStore.modelVersion = version;
        }
        click("CreateNewPrjSeq");
        click("OpenPrjSeq");
        // Opening the file now asks the read-only question, and it is answered NO; only the first
        // box is checked.
        assertEquals(TITLE + "This project was saved with model version " + (version + 1) + ", newer than the model version "
                + version + " of this program.\nIt can only be opened read-only. Open it read-only?", boxes.get(0));
    }

    @Test
    void checkLatestVersionSaysTheServerCannotBeReached() throws Exception {
        answer(null, JOptionPane.OK_OPTION);
        click("CheckVersion");
        // The boxes are passed as the failure message so a mismatch shows what appeared.
        assertEquals(1, boxes.size(), boxes.toString());
        assertTrue(boxes.get(0).startsWith(TITLE + "The update server cannot be reached"), boxes.get(0));
    }

    @Test
    void licenceChooserFindsNoFileAndTheProgramStaysUnlicensed() throws Exception {
        List<String> seen = new ArrayList<String>();
        // The licence dialog holds no option pane, so this test arms its own timer: it notes the
        // dialog title and whether the dialog contains any radio button, then presses its OK
        // button; the field lets tear-down stop it.
        timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof LicenseChooseDialog && w.isShowing()) {
                    seen.add(((JDialog) w).getTitle() + " " + (find(w, JRadioButton.class) != null));
                    okButton(w).doClick();
                }
            }
        });
        timer.start();
        click("CheckL");
        // One licence dialog titled Choose Licence appeared, and false means no radio button was
        // found in it.
        assertEquals(List.of("Choose Licence false"), seen);
        assertFalse(LayoutUtil.getInstance().isLicensed());
    }

    @Test
    void modelHistoryListsEachSave() throws Exception {
        click("CreateNewPrjSeq");
        answer(home.resolve("shop.asta"), JOptionPane.OK_OPTION);
        click("SaveAsPrj");
        // Re-arming replaces the first timer, so the second chooser receives shop2.asta.
        answer(home.resolve("shop2.asta"), JOptionPane.OK_OPTION);
        click("SaveAsPrj");
        click("ShowModelHistory");
        // The history box is the only box, so neither save raised a message box.
        assertEquals(1, boxes.size(), boxes.toString());
        assertTrue(boxes.get(0).startsWith("Model Version History: "), boxes.get(0));
        // The history message is a component that holds a table; the two saves give two rows,
        // whose sixth column reads Add for the first and Update for the second.
        JTable table = find((Container) lastMessage, JTable.class);
        assertEquals(2, table.getRowCount());
        assertEquals("Add", table.getValueAt(0, 5));
        assertEquals("Update", table.getValueAt(1, 5));
    }
}
