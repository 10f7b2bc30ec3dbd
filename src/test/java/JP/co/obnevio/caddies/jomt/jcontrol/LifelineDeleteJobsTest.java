/*
 * Builds a sequence diagram with two lifelines and one message through mouse input, then deletes
 * the receiving lifeline and checks that the message is gone from both the diagram and the model.
 * The steps must run in order: new project, new sequence diagram, two clicks at x 80 and 330,
 * message mode, a drag between them, then back to selection mode before the receiver is clicked
 * and Delete pressed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Deleting a lifeline deletes the message that ends at it, from the diagram and the model. */
class LifelineDeleteJobsTest {

    @Test
    void aDeletedLifelineTakesItsMessage(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        try {
            WindowDriver.click("CreateNewPrjSeq");
            WindowDriver.click("CreateSequenceDiagramFromPrj");
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            WindowDriver.clickAt(view.getCanvas(), 80, 200, 0, 2);
            WindowDriver.clickAt(view.getCanvas(), 330, 200, 0, 2);
            WindowDriver.click("SetMode%CreateMessageMode");
            // The drag ends at x 375, the same x at which the receiver's head is later clicked.
            WindowDriver.drag(view.getCanvas(), 125, 200, 375, 200, 0);
            WindowDriver.click("SetMode%DefaultSelectionMode");
            // The diagram is read through onScreen; the first message presentation is taken, or
            // null if none was drawn.
            IMessagePresentation call = (IMessagePresentation) WindowDriver.onScreen(() -> view.getDiagram().getPresentations().stream()
                    .filter(p -> p instanceof IMessagePresentation).findFirst().orElse(null));
            assertNotNull(call, "a message is drawn");
            // The model message is kept so its removal can still be checked after the presentation
            // is gone.
            UMessage message = call.getMessage();
            // the receiver selected by its head, then the Delete key
            WindowDriver.clickAt(view.getCanvas(), 375, 75, 0, 1);
            WindowDriver.press("DELETE");
            List<Object> left = WindowDriver.onScreen(() -> new ArrayList<Object>(view.getDiagram().getPresentations()));
            assertFalse(left.contains(call), "the arrow goes: " + left);
            assertFalse(AppContext.ProjectAccess.getCurrentProject().doc.contains(message), "the message goes from the model");
            // The project is marked unmodified on the screen thread before the window is stopped
            // in finally.
            WindowDriver.onScreen(() -> { AppContext.ProjectAccess.getCurrentProject().doc.setModified(false); return null; });
        } finally {
            WindowDriver.stop();
        }
    }
}
