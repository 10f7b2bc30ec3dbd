package unnamed;

/**
 * A group of figures inside an element, such as the compartments of an action: its figures
 * are placed from a base depth, and it takes the model reference of the element it is in.
 */
public class CompartmentBase extends Figure {

    private int baseDepth;

    public CompartmentBase() {
    }

    public int getBaseDepth() {
        return baseDepth;
    }

    public void setBaseDepth(int depth) {
        this.baseDepth = depth;
    }

    @Override
    public void setDepth(int depth) {
        super.setDepth(depth);
        setBaseDepth(depth);
    }

    /** The element's model reference where this group has none of its own. */
    @Override
    public JP.co.obnevio.caddies.jomt.jmodel.ModelRef getModelRef() {
        // Uses the owning element's reference only when this group has no model object and has an
        // owner; otherwise it returns its own, which may be null.
        if (getModelObject() == null && owner != null) {
            return owner.getModelRef();
        }
        return getModelObject();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Every figure of the group takes the selection, and each entry must be a DiagramElement
        // or the cast throws.
        for (Object o : figures) {
            ((DiagramElement) o).setSelected(selected);
        }
    }
}
