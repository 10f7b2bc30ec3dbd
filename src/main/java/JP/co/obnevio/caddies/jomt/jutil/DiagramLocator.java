package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.util.Iterator;

/**
 * Finds a diagram of a kind among the entities of a project.
 */
public class DiagramLocator {

    private DiagramLocator() {
    }

    /**
     * The first diagram of the type that is a flow chart exactly when flowChart and a data flow
     * diagram exactly when dataFlow; null when there is none.
     */
    public static UDiagram findDiagram(EntityRoot root, String diagramType, boolean flowChart, boolean dataFlow) {
        // When several diagrams match, the entity root's iteration order decides which one is
        // returned.
        for (Iterator i = root.entityIterator(); i.hasNext();) {
            Object o = i.next();
            if (!(o instanceof UDiagram)) {
                continue;
            }
            UDiagram d = (UDiagram) o;
            // diagramType must not be null. Both flags must match exactly, so a plain diagram is
            // found only when both are false.
            if (diagramType.equals(d.getDiagramType())
                    && BizDiagramChecker.isFlowChartDiagram(d) == flowChart
                    && PresentationUtil.isDataFlowDiagram(d) == dataFlow) {
                return d;
            }
        }
        return null;
    }
}
