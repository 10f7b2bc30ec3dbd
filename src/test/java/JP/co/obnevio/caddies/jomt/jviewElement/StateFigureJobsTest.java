/*
 * Drives the window to create a named simple state in a new statechart diagram, give it an entry
 * action through the popup menu, and check how the state is drawn. start opens a new project
 * before each test, and stop clears the project's modified flag before closing. The private click
 * helper sends raw mouse events to the canvas one at a time and waits for the window to settle
 * after each one. The view field carries the current diagram view from the test to that helper.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 79: a state shows the entry action given to it, inside its box, which keeps its fill. */
class StateFigureJobsTest {

    /**
     * Assigned inside the test before click is first called; click dereferences it, so calling
     * click earlier fails with a null view.
     */
    private DiagramView view;

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.onScreen(() -> { AppContext.ProjectAccess.getCurrentProject().doc.setModified(false); return null; });
        WindowDriver.stop();
    }

    @Test
    void job79PopupEntryActionIsDrawnInsideTheFilledState() throws Exception {
        WindowDriver.click("CreateStateChartDiagramFromPrj");
        view = AppContext.viewManager.getCurrentDiagramView();
        // In this mode the click at (100,100) is taken as the state's position, and the next step
        // reads the text field of the editing label it leaves open.
        WindowDriver.click("SetMode%CreateSimpleStateMode");
        click(100, 100);
        JTextField name = WindowDriver.onScreen(() -> view.getEditingLabel().getTextField());
        WindowDriver.onScreen(() -> {
            name.setText("Idle");
            // The name is committed by a synthetic Enter key press sent to the field; setText
            // alone only changes the field's text.
            name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        // Back in selection mode, the click at (110,110) lands inside the new state. The state is
        // read as the last presentation, and its width is saved before the entry is added, so that
        // the growth can be measured.
        WindowDriver.click("SetMode%DefaultSelectionMode");
        click(110, 110);
        IRectPresentation state = (IRectPresentation) view.getDiagram().getPresentations().get(view.getDiagram().getPresentations().size() - 1);
        double width = state.getWidth();
        // The popup menu returned by rightClick at the same point is handed to click together with
        // the command name AddEntryToState.
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 110, 110), "AddEntryToState");

        StateView figure = (StateView) view.getElement(state);
        // Scans the state figure's children for a visible label whose text is exactly "entry /
        // action"; null means no child matched, and the assertion reports that.
        LabelFigure entry = WindowDriver.onScreen(() -> {
            for (Object f : figure.figures) {
                if (f instanceof LabelFigure && "entry / action".equals(((LabelFigure) f).getText()) && ((LabelFigure) f).isVisible()) {
                    return (LabelFigure) f;
                }
            }
            return null;
        });
        assertNotNull(entry, "the state draws \"entry / action\"");
        Rectangle2d box = state.getRect();
        Rectangle2d text = entry.getBounds();
        // All three must hold: the box is wider than the saved width, the text starts below the
        // name band (box.y plus the label height), and the text's bottom edge stays within the
        // box.
        assertTrue(box.width > width && text.y > box.y + state.getLabelHeight() && text.y + text.height <= box.y + box.height,
                "the box grows to hold the entry: " + width + " " + box + " " + text);
        assertTrue(figure.isShapeFilled(), "the state keeps its fill");
    }

    private void click(int x, int y) throws Exception {
        // Press, release and click are sent in that order with button 1. Only the press carries
        // BUTTON1_DOWN_MASK, because the button is no longer down on release. Each event goes
        // through its own onScreen call followed by settle, so the view finishes with one event
        // before the next one arrives.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
            WindowDriver.onScreen(() -> {
                view.getCanvas().dispatchEvent(new MouseEvent(view.getCanvas(), id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
                return null;
            });
            WindowDriver.settle();
        }
    }
}
