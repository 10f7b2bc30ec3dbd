/*
 * Opens the main window with a file printer offered, so output goes to a PostScript file. It
 * creates a new project with three class diagrams and runs Print Several Diagrams. A Swing timer
 * answers each dialog that shows. The printed file is then split at its page markers, and the
 * distinct pieces are counted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jview.CheckListPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 61 by use: File > Print Several Diagrams... with three diagrams ticked, printed to a PostScript file. */
class MultiDiagramPrintJobsTest {

    @Test
    void job61PrintsEachTickedDiagramOnItsOwnPage(@TempDir Path home) throws Exception {
        Path printed = home.resolve("diagrams.ps");
        // The file printer is offered before the window starts.
        PrintAndDialogExportJobsTest.offerFilePrinter(printed.toFile());
        WindowDriver.start(home);
        // Each dialog is answered once, since answered.add returns false for a window seen before.
        // The timer polls every 200 ms.
        Set<Window> answered = new HashSet<>();
        Timer answer = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && answered.add(w)) {
                    // A dialog with a check list has every diagram ticked and its Ok button
                    // clicked; any other dialog gets its default button.
                    CheckListPanel list = find(w, CheckListPanel.class);
                    if (list != null) {
                        list.selectAll();
                    }
                    AbstractButton ok = list != null ? find(w, AbstractButton.class) : ((JDialog) w).getRootPane().getDefaultButton();
                    ok.doClick();
                }
            }
        });
        try {
            WindowDriver.click("CreateNewPrjSeq");
            for (int i = 0; i < 3; i++) {
                WindowDriver.click("CreateClassDiagramFromPrj");
            }
            // Started only just before printing, so dialogs shown earlier are not answered by it.
            answer.start();
            WindowDriver.click("PrintDiagrams");
        } finally {
            // In finally, so the timer and window stop even if a click throws.
            answer.stop();
            WindowDriver.stop();
        }
        // ISO-8859-1 maps every byte to a character, so any file content reads without error.
        // Splitting at "%%Page: n m" and at "%%EOF" with trailing whitespace gives the setup
        // followed by one piece per page. The empty string after "%%EOF" is dropped by split.
        String[] pages = Files.readString(printed, StandardCharsets.ISO_8859_1).split("%%Page: \\d+ \\d+|%%EOF\\s*");
        // Four distinct pieces means the three pages differ from one another and from the setup.
        assertEquals(4, new HashSet<>(Arrays.asList(pages)).size(), "the setup and three different pages");
    }

    /**
     * Depth-first search in component order that returns the first match or null. A button counts
     * only when its text is "Ok".
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            T found = type.isInstance(c) && (!(c instanceof AbstractButton) || "Ok".equals(((AbstractButton) c).getText())) ? type.cast(c)
                    : c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
