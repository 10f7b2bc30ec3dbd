package JP.co.obnevio.caddies.matrix.simpleMatrix;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * Wraps a matrix diagram. Its cells are presentations without a frame; they are added with
 * addPresentation like those of any diagram.
 */
public class SimpleMatrixDiagram extends SimpleDiagram {

    public SimpleMatrixDiagram(EntityStore store) {
        super(store);
    }

    public SimpleMatrixDiagram(EntityStore store, UMatrixDiagram diagram) {
        super(store, diagram);
    }

    /**
     * Matrix cells are drawn without the frame that presentations of other diagrams get.
     */
    protected boolean isNeedFrame() {
        return false;
    }
}
