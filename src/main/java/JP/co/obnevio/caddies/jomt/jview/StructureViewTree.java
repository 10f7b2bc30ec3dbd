package JP.co.obnevio.caddies.jomt.jview;

/**
 * The structure tree of the project view. Its ER modes say how ER elements are named: expanded, the
 * nodes of entities, attributes and domains show their display names; in the physical model, new
 * domains take their physical name.
 */
public class StructureViewTree extends ViewModeFactory {

    private static final long serialVersionUID = 1L;

    private boolean expanded;
    private boolean physicalModel;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        repaint();
    }

    public boolean isPhysicalModel() {
        return physicalModel;
    }

    public void setPhysicalModel(boolean physicalModel) {
        this.physicalModel = physicalModel;
        repaint();
    }
}
