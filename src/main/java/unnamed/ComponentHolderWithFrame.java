package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * A Swing component that a view has registered with its view context (a frame, a panel or a
 * scrolled view), with the frame it is shown in and what the commands ask of it: its bounds,
 * its content panel and its window.
 */
public class ComponentHolderWithFrame implements FrameAdapter {

    /** The frame the component is shown in; null until it is in one. */
    public Frame frame;

    private final Component component;

    public ComponentHolderWithFrame(Component component) {
        this.component = component;
    }

    public ComponentHolderWithFrame(JScrollPane pane) {
        // The cast selects the Component constructor rather than this one.
        this((Component) pane);
    }

    public Component getComponent() {
        return component;
    }

    public Component getSwingComponent() {
        return component;
    }

    /** The component scrolled in the pane, where the component is a scroll pane. */
    public Component getContent() {
        if (component instanceof JScrollPane) {
            // This is the viewport's view, which is null when the pane shows nothing.
            return ((JScrollPane) component).getViewport().getView();
        }
        return component;
    }

    public Rectangle getBounds() {
        return component.getBounds();
    }

    /** Places the component, or the internal frame (an editor's) whose content it is. */
    public void setBounds(int x, int y, int width, int height) {
        JRootPane root = SwingUtilities.getRootPane(component);
        // When the component is the content pane of an internal frame, the frame is placed instead
        // of its content.
        Component target = root != null && root.getContentPane() == component
                && root.getParent() instanceof JInternalFrame ? root.getParent() : component;
        target.setBounds(x, y, width, height);
    }

    /** The panel the component's content lies in: a frame's content pane, or the component. */
    public Container getContentPanel() {
        // Frames and other root pane containers give their content pane, not themselves.
        if (component instanceof RootPaneContainer) {
            return ((RootPaneContainer) component).getContentPane();
        }
        // A component that isn't a container gives its parent, which may be null.
        return component instanceof Container ? (Container) component : component.getParent();
    }

    /** The frame the component is in (the component itself where it is one); null if none. */
    public Frame getTopLevelWindow() {
        // A frame set on the field wins over any frame found in the hierarchy.
        if (frame != null) {
            return frame;
        }
        Window w = component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
        // A dialog or any other window that isn't a Frame gives null.
        return w instanceof Frame ? (Frame) w : null;
    }

    /** The Swing frame the component is in; null where it is in none. */
    public JFrame getWindow() {
        Frame f = getTopLevelWindow();
        // An AWT frame that isn't a JFrame gives null.
        return f instanceof JFrame ? (JFrame) f : null;
    }

    public void setVisible(boolean visible) {
        component.setVisible(visible);
    }
}
