package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.Component;

import javax.swing.JTree;

import unnamed.ComponentHolderWithFrame;

/**
 * A Swing component (a tree, a text field) shown as a view.
 */
public class SwingViewAdapter extends ComponentHolderWithFrame {

    public SwingViewAdapter(Component component) {
        super(component);
    }

    /** The tree shown; null where the component is no tree. */
    public JTree getTree() {
        return getComponent() instanceof JTree ? (JTree) getComponent() : null;
    }
}
