package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewAdapter;

import unnamed.ComponentHolderWithFrame;
import unnamed.ViewMode;

/**
 * A view of the project shown as a tree (the project tree of the main window), or another pane
 * of the project view; its default modes take the mouse and keys of its component.
 */
public class TreeView {

    private final ComponentHolderWithFrame component;
    private final List<ViewMode> defaultModes = new ArrayList<ViewMode>();

    public TreeView(ComponentHolderWithFrame component) {
        this.component = component;
    }

    public ComponentHolderWithFrame getComponent() {
        return component;
    }

    /** The modes that take the view's mouse and keys; a mode already listening is not added twice. */
    public void addDefaultMode(ViewMode[] modes) {
        // For a SwingViewAdapter the listeners go on its tree, not on the holder's component.
        Component target = component instanceof SwingViewAdapter ? ((SwingViewAdapter) component).getTree()
                : component.getComponent();
        for (ViewMode mode : modes) {
            // Null modes and modes already added are skipped.
            if (mode == null || defaultModes.contains(mode)) {
                continue;
            }
            defaultModes.add(mode);
            // The component's own listeners are checked too, so a mode already listening there is
            // not called twice per event. The motion listener follows the mouse-listener check.
            if (!Arrays.asList(target.getMouseListeners()).contains(mode)) {
                target.addMouseListener(mode);
                target.addMouseMotionListener(mode);
            }
            // Keys are checked apart from the mouse, since a mode may already listen to one and
            // not the other.
            if (!Arrays.asList(target.getKeyListeners()).contains(mode)) {
                target.addKeyListener(mode);
            }
            // the tree's drag and drop mode takes its drags and drops (re-parent, re-order)
            if (mode instanceof JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectDnDMode) {
                ((JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectDnDMode) mode).attach((unnamed.TreeModeHost) () -> target);
            }
        }
    }
}
