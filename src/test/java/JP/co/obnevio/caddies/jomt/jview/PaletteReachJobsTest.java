/*
 * Checks that, at the main window's starting size, the mouse can reach every palette button of
 * each diagram editor, and that a dependency can be drawn with those buttons. For each diagram
 * kind the test opens a diagram in a new project and collects the buttons of the palette tool bar
 * that is showing. It clicks each button by its place on screen, first asserting that the button
 * lies wholly within the visible editor and the window and is the deepest component at its centre.
 * The click must then switch the view's mode to the one named at the end of the button's name.
 * Geometry and mode lookups run on the event thread through WindowDriver.onScreen.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 69, 85, 87, 116: at the window's starting size every button of each diagram type's palette
 * lies in the editor and a click at its place on screen sets its mode; Dependency then a drag from
 * class to class draws a dependency.
 */
class PaletteReachJobsTest {

    /**
     * The frame returned by WindowDriver.start; view is the diagram view that open fetched most
     * recently.
     */
    private JFrame frame;
    private DiagramView view;

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        // Every test starts a fresh window on a temporary home and creates a new project for the
        // diagrams to open into.
        frame = WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
    }

    @Test
    void everyPaletteButtonIsReachedByTheMouse() throws Exception {
        // The placement checks hold only for the 1024 by 768 starting size, so a different
        // starting size fails here first.
        assertEquals(new Dimension(1024, 768), WindowDriver.onScreen(frame::getSize), "the starting size");
        for (String diagram : new String[] {"CreateClassDiagramFromPrj", "CreateUseCaseDiagramFromPrj", "CreateSequenceDiagramFromPrj",
            "CreateCommunicationDiagramFromPrj", "CreateStateChartDiagramFromPrj", "CreateActivityDiagramFromPrj",
            "CreateDeploymentDiagramFromPrj", "CreateDataFlowDiagramFromPrj", "CreateFlowChartDiagramFromPrj",
            "CreateERDiagramFromPrj", "CreateRequirementDiagramFromPrj"}) {
            // open also sets view, which the mode check below reads.
            open(diagram);
            // The button list is taken on the event thread from the palette that is showing for
            // this diagram.
            for (AbstractButton button : WindowDriver.onScreen(() -> buttons(palette()))) {
                String entry = button.getName();
                clickByPlace(button);
                // The return message entry is a toggle rather than a mode, so it is checked by its
                // selected state.
                if ("ReturnMessage".equals(entry)) {
                    assertTrue(button.isSelected(), "the return switch is on");
                } else {
                    String mode = WindowDriver.onScreen(() -> view.getModeManager().getCurrentMode().getClass().getName());
                    // The expected mode is the last dot-separated part of the button's name with
                    // SetMode% removed: SetMode%CreateClassMode gives CreateClassMode, and the
                    // current mode's class name must end with it.
                    assertTrue(mode.endsWith(entry.substring(entry.lastIndexOf('.') + 1).replace("SetMode%", "")), diagram + ": " + entry + " sets " + mode);
                }
            }
        }
    }

    @Test
    void dependencyDrawnFromThePaletteByItsPlace() throws Exception {
        open("CreateClassDiagramFromPrj");
        // Places two classes, at x 150 and x 400 on y 200, each by pressing the class button and
        // then clicking the canvas.
        for (int x : new int[] {150, 400}) {
            clickByPlace(button("SetMode%CreateClassMode"));
            WindowDriver.clickAt(view.getCanvas(), x, 200, 0, 1);
        }
        // Returns the centres of the last two presentations, which are the two new classes, and
        // the count i; an x of 100 to 180 gives (100 + 180) / 2 = 140.
        int[] at = WindowDriver.onScreen(() -> {
            int i = view.getDiagram().getPresentations().size();
            IRectPresentation a = (IRectPresentation) view.getDiagram().getPresentations().get(i - 2);
            IRectPresentation b = (IRectPresentation) view.getDiagram().getPresentations().get(i - 1);
            return new int[] {(int) (a.getMinX() + a.getMaxX()) / 2, (int) a.getCenterY(), (int) (b.getMinX() + b.getMaxX()) / 2, (int) b.getCenterY(), i};
        });
        clickByPlace(button("SetMode%CreateDependencyMode"));
        // The dependency is drawn by a drag from the first class's centre to the second's.
        WindowDriver.drag(view.getCanvas(), at[0], at[1], at[2], at[3], 0);
        // Exactly one presentation is added, at index i (the old count), and its model must be a
        // dependency.
        assertTrue(WindowDriver.onScreen(() -> view.getDiagram().getPresentations().size() == at[4] + 1
            && ((IUPresentation) view.getDiagram().getPresentations().get(at[4])).getModel() instanceof UDependency),
            "a dependency is drawn from class to class");
    }

    private void open(String diagram) throws Exception {
        WindowDriver.click(diagram);
        // The view is read after the click so that it is the diagram just opened.
        view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
    }

    /** The palette of the editor shown: the tool bar named diagramview.palette.* that is on screen. */
    private JToolBar palette() {
        return palette(frame.getContentPane());
    }

    private static JToolBar palette(Container c) {
        for (Component child : c.getComponents()) {
            // String.valueOf turns a missing name into "null", which does not match; the palettes
            // of hidden editors are skipped.
            if (child instanceof JToolBar && String.valueOf(child.getName()).startsWith("diagramview.palette.") && child.isShowing()) {
                return (JToolBar) child;
            }
            JToolBar found = child instanceof Container ? palette((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects only direct children that are buttons, in tool bar order, so separators and other
     * components are left out.
     */
    private static List<AbstractButton> buttons(JToolBar palette) {
        List<AbstractButton> buttons = new ArrayList<>();
        for (Component c : palette.getComponents()) {
            if (c instanceof AbstractButton) {
                buttons.add((AbstractButton) c);
            }
        }
        return buttons;
    }

    private AbstractButton button(String entry) throws Exception {
        // Returns the first showing palette button named entry; Optional.get throws
        // NoSuchElementException when there is none.
        return WindowDriver.onScreen(() -> buttons(palette()).stream().filter(b -> entry.equals(b.getName())).findFirst().get());
    }

    /**
     * Clicks the button where it is on screen, as the mouse does: it must lie wholly inside the
     * editor (the palette's pane) and the window, and be what the window has at that place.
     */
    private void clickByPlace(AbstractButton button) throws Exception {
        Component target = WindowDriver.onScreen(() -> {
            // The editor is taken as the tool bar's parent, the pane the palette sits in.
            JComponent editor = (JComponent) button.getParent().getParent();
            // The button's bounds are relative to the tool bar, so both they and the editor's
            // visible part are converted into root-pane coordinates before they are compared.
            Rectangle place = SwingUtilities.convertRectangle(button.getParent(), button.getBounds(), frame.getRootPane());
            Rectangle shown = SwingUtilities.convertRectangle(editor, editor.getVisibleRect(), frame.getRootPane());
            assertTrue(shown.contains(place) && frame.getRootPane().getBounds().contains(place),
                button.getName() + " at " + place + " lies in the editor " + shown);
            Point middle = new Point((int) place.getCenterX(), (int) place.getCenterY());
            // The deepest component at the centre is what a real click would hit, so any component
            // covering the button fails the next assertion.
            return SwingUtilities.getDeepestComponentAt(frame.getRootPane(), middle.x, middle.y);
        });
        assertSame(button, target, button.getName() + " is what the mouse reaches at its place");
        // Only after both checks pass is the click sent, at the button's own centre.
        WindowDriver.clickAt(button, button.getWidth() / 2, button.getHeight() / 2, 0, 1);
    }
}
