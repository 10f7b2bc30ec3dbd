/*
 * Drives the running window through modes from the class palette, a class's relation drop-down,
 * the diagram's popup and an activation's message drop-down, and checks what each makes. Each test
 * starts a new project and opens a diagram through diagram, which stores its view. It then acts on
 * that view's canvas through mouse, click and drag. added finds newly made elements by removing a
 * snapshot taken before the action from the diagram's current presentations. Drop-down lists are
 * opened by right-clicking the DropDownButton that tool finds among a selected element's tools.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.CreateOrSelectModelDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.DropDownButton;
import unnamed.Tool;

/**
 * Modes offered in the window: the boundary class and the provided interface of
 * the class palette, the association navigabilities of a class's relation list, opening up and
 * removing space from the diagram's popup, and the branch create message of an activation's
 * message list.
 */
class PaletteModeJobsTest {

    private DiagramView view;

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void job68BoundaryClassFromThePalette() throws Exception {
        diagram("CreateClassDiagramFromPrj");
        WindowDriver.click("SetMode%CreateBoundaryClassMode");
        mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 1);
        mouse(MouseEvent.MOUSE_RELEASED, 100, 100, 1);
        // Index 1 of all presentations is taken as the placed class, so one presentation is
        // expected ahead of it in the new diagram.
        IUPresentation boundary = added(new ArrayList<>()).get(1);
        assertEquals("boundary", ((UStereotype) boundary.getModel().getStereotypes().get(0)).getNameString());
        assertNotNull(WindowDriver.onScreen(() -> view.getElement(boundary)), "the boundary class is drawn");
    }

    @Test
    void job68InterfaceFromThePaletteRealizedByTheClassClicked() throws Exception {
        diagram("CreateClassDiagramFromPrj");
        // The double click at 300,300 supplies the class later clicked at 310,310; the click at
        // 600,600 comes before the snapshot, so nothing it makes counts as made by the mode.
        click(300, 300, 2);
        click(600, 600, 1);
        List<IUPresentation> before = added(new ArrayList<>());
        WindowDriver.click("SetMode%CreateProvidedInterfaceMode");
        // the dialog that asks for a new interface or one of the project's classifiers: a new one
        Thread ok = new Thread(() -> {
            for (int i = 0; i < 50 && !Thread.interrupted(); i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof CreateOrSelectModelDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> ((JDialog) w).getRootPane().getDefaultButton().doClick(0));
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ok.start();
        // The click at 150,150 places the interface; the move and click at 310,310 pick the class
        // that realizes it.
        click(150, 150, 1);
        mouse(MouseEvent.MOUSE_MOVED, 310, 310, 0);
        click(310, 310, 1);
        // Waits until the dialog is answered or the polls run out before reading what was made.
        ok.join();
        List<IUPresentation> made = added(before);
        // The first new presentation must be the interface and the second the realization.
        assertEquals("interface", made.get(0).getModel().getStereotypeString());
        assertEquals("realize", made.get(1).getModel().getStereotypeString());
    }

    @Test
    void job69EachNavigabilityFromTheClassRelationList() throws Exception {
        diagram("CreateClassDiagramFromPrj");
        click(300, 300, 2);
        click(500, 300, 2);
        IUPresentation a = added(new ArrayList<>()).get(1);
        // Each row holds a drop-down entry, then the expected navigability of the first and the
        // second association end; CreateAssociationNonToUndefineNavigable, for example, must give
        // "non navigable;unspecified navigable".
        String[][] kinds = {{"CreateAssociationNaviToNavigable", "navigable", "navigable"},
            {"CreateAssociationNonToNonNavigable", "non navigable", "non navigable"},
            {"CreateAssociationNonToUndefineNavigable", "non navigable", "unspecified navigable"},
            {"CreateAssociationWithNavigation", "unspecified navigable", "navigable"}};
        for (String[] kind : kinds) {
            List<IUPresentation> before = added(new ArrayList<>());
            // Clicking inside the first class selects it, so its tools are shown.
            click(310, 310, 1);
            Tool button = tool(a);
            Rectangle2d b = button.getBounds();
            // Right-clicking the button's centre opens its list, and the row's entry is chosen
            // from it.
            WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), (int) b.getCenterX(), (int) b.getCenterY()), kind[0]);
            // Dragging from the button to 510,310, inside the second class, draws the association.
            drag((int) b.getCenterX(), (int) b.getCenterY(), 510, 310);
            List<?> ends = ((UAssociation) added(before).get(0).getModel()).getConnections();
            assertEquals(kind[1] + ";" + kind[2], ((UAssociationEnd) ends.get(0)).getNavigableType() + ";"
                + ((UAssociationEnd) ends.get(1)).getNavigableType(), kind[0]);
        }
    }

    @Test
    void job107SpaceOpenedAndRemovedFromTheDiagramPopup() throws Exception {
        diagram("CreateClassDiagramFromPrj");
        click(300, 300, 2);
        // The class double-clicked at 300,300 is taken at index 1, as in the other class tests.
        IRectPresentation c = (IRectPresentation) added(new ArrayList<>()).get(1);
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 400, 200), "SetMode%ExpandSpaceMode");
        // The drag is 60 high, and the class is expected 60 below the 300 at which it was
        // double-clicked.
        drag(400, 200, 400, 260);
        assertEquals(360, c.getLocation().y, 0.5, "the space opened moves the class down");
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 400, 340), "SetMode%RemoveSpaceMode");
        // Removing space from 340 up to 250 is only checked to move the class up, not by how much.
        drag(400, 340, 400, 250);
        assertTrue(c.getLocation().y < 360, "the space removed moves the class up: " + c.getLocation());
    }

    @Test
    void job87BranchCreateMessageFromTheActivationList() throws Exception {
        diagram("CreateSequenceDiagramFromPrj");
        click(80, 200, 2);
        click(330, 200, 2);
        click(580, 200, 2);
        List<IUPresentation> roles = added(new ArrayList<>());
        // Three double clicks make the lifelines; only classifier role presentations are kept, in
        // diagram order.
        roles.removeIf(p -> !(p instanceof IClassifierRolePresentation));
        int[] a = at(roles.get(0)), b = at(roles.get(1)), c = at(roles.get(2));
        WindowDriver.click("SetMode%CreateMessageMode");
        // The call is drawn 80 below the centres of the first two lifelines.
        drag(a[0], a[1] + 80, b[0], b[1] + 80);
        IMessagePresentation call = null;
        for (IUPresentation p : added(new ArrayList<>())) {
            // Keeps the first message presentation in diagram order.
            call = call == null && p instanceof IMessagePresentation ? (IMessagePresentation) p : call;
        }
        // The new branch is started 20 to the right of the call's first point.
        Pnt2d start = call.getAllPoints()[0];
        IActivationPresentation caller = (IActivationPresentation) call.getSourcePresentation();
        click((int) caller.getRect().getCenterX(), (int) caller.getRect().getCenterY(), 1);
        Rectangle2d button = tool(caller).getBounds();
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), (int) button.getCenterX(), (int) button.getCenterY()), "CreateBranchCreateMessage");
        List<IUPresentation> before = added(new ArrayList<>());
        // The button click enters the mode; pressing near the call and releasing on the third
        // lifeline draws the branch create message.
        click((int) button.getCenterX(), (int) button.getCenterY(), 1);
        mouse(MouseEvent.MOUSE_PRESSED, (int) start.x + 20, (int) start.y, 1);
        mouse(MouseEvent.MOUSE_MOVED, c[0], c[1], 0);
        mouse(MouseEvent.MOUSE_RELEASED, c[0], c[1], 1);
        click(c[0], c[1], 1);
        // Yields null when no message was made, which the next assertion reports.
        IMessagePresentation made = (IMessagePresentation) added(before).stream().filter(p -> p instanceof IMessagePresentation).findFirst().orElse(null);
        assertNotNull(made, "a branch create message is made");
        assertTrue(made.isCreateMsgPresentation(), "it creates the third lifeline");
    }

    private void diagram(String entry) throws Exception {
        WindowDriver.click(entry);
        view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
    }

    /** The presentations of the diagram that are not in the list given. */
    @SuppressWarnings("unchecked")
    private List<IUPresentation> added(List<IUPresentation> before) throws Exception {
        // Copied on the event thread, so the removal below never touches the diagram's own list.
        List<IUPresentation> now = WindowDriver.onScreen(() -> new ArrayList<IUPresentation>(view.getDiagram().getPresentations()));
        now.removeAll(before);
        return now;
    }

    /** The drop-down button a selected element shows. */
    private Tool tool(Object presentation) throws Exception {
        // get throws if the element shows no DropDownButton among its tools.
        return WindowDriver.onScreen(() -> ((PresentationViewBase) view.getElement((IUPresentation) presentation)).getTools().stream()
            .filter(t -> t instanceof DropDownButton).findFirst().get());
    }

    private int[] at(IUPresentation p) {
        Rectangle2d r = ((IRectPresentation) p).getRect();
        // Centres are truncated to whole pixels for the mouse events.
        return new int[] {(int) r.getCenterX(), (int) r.getCenterY()};
    }

    private void mouse(int id, int x, int y, int clicks) throws Exception {
        WindowDriver.mouse(view.getCanvas(), id, x, y, 0, clicks);
    }

    private void click(int x, int y, int clicks) throws Exception {
        WindowDriver.clickAt(view.getCanvas(), x, y, 0, clicks);
    }

    private void drag(int x1, int y1, int x2, int y2) throws Exception {
        WindowDriver.drag(view.getCanvas(), x1, y1, x2, y2, 0);
    }
}
