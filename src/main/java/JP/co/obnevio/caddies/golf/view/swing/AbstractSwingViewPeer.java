package JP.co.obnevio.caddies.golf.view.swing;

import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.EventObject;

/**
 * The base of the Swing peers of the project's views: it knows the view context that the peer's
 * components are added to and the container that shows them.
 */
public abstract class AbstractSwingViewPeer implements ViewPeer, FocusListener, MouseWheelListener {
    /** The view the peer builds components for. */
    protected ProjectView viewContext;
    /** The container the view is shown in. */
    protected Container container;

    /** Joins the peer to its view and the container that shows it. */
    public void attach(ProjectView context, Container newContainer) {
        // The container may be null, as when the main window's peer is attached; isOpened is then
        // false and refresh does nothing.
        viewContext = context;
        container = newContainer;
    }

    @Override
    public abstract void initialize();

    @Override
    public void dispose() {
        // Only the container is dropped; the view context stays, so a disposed peer reports closed
        // and no longer lays out or repaints.
        container = null;
    }

    /** Whether the view is shown now. */
    public boolean isOpened() {
        return container != null && container.isShowing();
    }

    /** Lays out and repaints the view. */
    public void refresh() {
        if (container != null) {
            container.validate();
            container.repaint();
        }
    }

    /** Shows the element as selected; views that show elements override it. */
    public void selectElement(UElement element, EventObject event) {
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
    /** Scrolls the view; views that scroll override it. */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
    }
    /** The main window of the view manager. */
    public JP.co.obnevio.caddies.jomt.jview.MainFrame getMainFrame() {
        // Reads AppContext.viewManager, which Jude.createMainWindow sets before the peer is
        // initialized; called before that, this throws.
        return JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getMainFrame();
    }
}
