package unnamed;

import java.awt.Container;

/**
 * The view that a note view's panel (jview.NodeView) is shown in: the container it is added to.
 */
public class ParentView {

    private final Container container;

    public ParentView(Container container) {
        this.container = container;
    }

    /**
     * The same container given to the constructor.
     */
    public Container getContainer() {
        return container;
    }
}
