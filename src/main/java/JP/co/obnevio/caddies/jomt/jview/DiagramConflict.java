package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A diagram that differs between the two projects. allDiagrams tells that every diagram is
 * compared, not only the selected ones.
 */
public class DiagramConflict extends MergeConflict {
    private final boolean allDiagrams;

    public DiagramConflict(UDiagram left, UDiagram right, boolean reverse, boolean allDiagrams) {
        // Both diagrams and the reverse flag are passed to MergeConflict unchanged.
        super(left, right, reverse);
        this.allDiagrams = allDiagrams;
    }

    public boolean isAllDiagrams() {
        return allDiagrams;
    }

    @Override
    public String getKind() {
        // A fixed kind name that is the same for every diagram conflict.
        return "diagram";
    }
}
