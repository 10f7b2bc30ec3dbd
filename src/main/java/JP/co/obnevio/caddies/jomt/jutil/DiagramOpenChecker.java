package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Whether the edition opens a diagram in an editor: matrix diagrams belong to edition P.
 */
public class DiagramOpenChecker {

    private static final DiagramOpenChecker instance = new DiagramOpenChecker();

    private DiagramOpenChecker() {
    }

    public static DiagramOpenChecker getInstance() {
        return instance;
    }

    public boolean canOpen(UDiagram diagram) {
        // Every other diagram opens in every edition. Matrix diagrams open only when the edition
        // code is P.
        return !(diagram instanceof UMatrixDiagram) || "P".equals(AppContext2.getEditionCode());
    }
}
