package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * The source of a menu item's action that opens a diagram (e.g. "OpenModelFromPrj%id" in the
 * jump menu): the diagram the item stands for.
 */
public class DiagramActionSource {

    private final UDiagram diagram;

    /**
     * The diagram is stored as given; null is not refused.
     */
    public DiagramActionSource(UDiagram diagram) {
        this.diagram = diagram;
    }

    public UDiagram getDiagram() {
        return diagram;
    }
}
