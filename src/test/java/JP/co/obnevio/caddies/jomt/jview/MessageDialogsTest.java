package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Dialogs stay silent where the program runs without a user: the command-line runner and the API
 * disable them, and a batch run suppresses the questions, which answer as if closed.
 */
class MessageDialogsTest {

    @AfterEach
    void enable() {
        // The disabled flag is static, so it is reset after every test to keep it from leaking
        // into later ones.
        MessageDialogs.setDisabled(false);
    }

    @Test
    void disabledDialogsAnswerClosedWithoutAsking() {
        MessageDialogs.setDisabled(true);
        // A disabled box answers -1, the same answer a closed box gives, and no box is shown.
        assertEquals(-1, MessageDialogs.getMessageStatus("app", "out_of_memory.message"));
        assertEquals(-1, MessageDialogs.getOptionStatus("app", "ask_overwrite_file.message"));
        // Showing is a no-op, not a failure.
        MessageDialogs.showErrorDialog("app", "out_of_memory.message");
    }

    @Test
    void suppressedQuestionsAnswerClosedWithoutAsking() throws Exception {
        // This path still builds a dialog, so it is skipped where there is no display.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        AppContext.suppressDialogs = true;
        try {
            // A box that did show would wait for a user forever; the preemptive timeout turns that
            // into a failure instead of a hang.
            assertTimeoutPreemptively(Duration.ofSeconds(10),
                    () -> assertEquals(-1, MessageDialogs.getNoticeStatus("app", "ask_logout.message")));
        } finally {
            AppContext.suppressDialogs = false;
            // Any window the question left behind is disposed, so later tests start without it.
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        }
    }
}
