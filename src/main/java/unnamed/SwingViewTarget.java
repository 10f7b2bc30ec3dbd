package unnamed;

import javax.swing.JTree;

/** A view whose Swing peer works on a tree: the tree is the component the peer sets up. */
public interface SwingViewTarget extends ViewTarget {
    /**
     * The tree that the Swing peer of this view sets up and works on.
     */
    JTree getTargetComponent();
}
