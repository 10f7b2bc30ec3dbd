package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * A rectangle that shows a text: the name of its model, or a text of its own. With auto resize
 * on, it takes the size its text needs. A label that belongs to a line or to another shape (its
 * composite parent) keeps a local movement, its offset from the place that the parent gives it.
 */
public class LabelPresentation extends RectPresentation implements ILabelPresentation {

    static final long serialVersionUID = 6626150396463106170L;

    /** Space between the text and the border, on each side. */
    public static final double MARGIN = 4.0;

    /**
     * Null means the model's name is shown instead, or an empty string when there is no model.
     */
    protected String label = null;

    protected boolean autoResize = true;

    /**
     * The offset from the point the composite parent gives; placeAt adds it. The getter and setter
     * copy it, so no caller shares this vector.
     */
    protected Vec2d localMovement = new Vec2d(0.0, 0.0);

    /**
     * Null while the label hangs on nothing; a clone always starts with null.
     */
    protected IUPresentation compositeParent = null;

    protected String iconID = null;

    /** The text shown: its own text, else the name of its model. */
    public String getLabel() {
        if (label != null) {
            return label;
        }
        UModelElement m = getModel();
        return m == null ? "" : m.getNameString();
    }

    /**
     * Resizes at once, so a label with auto resize on fits its new text.
     */
    public void setLabel(String label) {
        setChanged();
        this.label = label;
        resize();
    }

    public void setLabel(Object label) {
        // Null stays null, so the model's name is shown again.
        setLabel(label == null ? null : label.toString());
    }

    /** The label as the XMI file holds it (PresentationHandler writes it, line ends made "\n"). */
    public void setEncodeLabel(String label) {
        setLabel(label);
    }

    public boolean isValidModel(UModelElement model) {
        return model != null;
    }

    public boolean getAutoResize() {
        return autoResize;
    }

    public void setAutoResize(boolean autoResize) {
        setChanged();
        this.autoResize = autoResize;
    }

    public Vec2d getLocalMovement() {
        return new Vec2d(localMovement);
    }

    public void setLocalMovement(Vec2d v) {
        setChanged();
        this.localMovement = new Vec2d(v);
    }

    public IUPresentation getCompositeParent() {
        return compositeParent;
    }

    public void setCompositeParent(IUPresentation parent) {
        setChanged();
        this.compositeParent = parent;
    }

    public String getIconID() {
        return iconID;
    }

    public void setIconID(String iconID) {
        setChanged();
        this.iconID = iconID;
    }

    public UStereotype getStereotypeModel() {
        return getModel() == null ? null : getModel().getStereotype();
    }

    public boolean getStereotypeVisibility() {
        // Only an explicit "false" hides the stereotypes; with no style entry they are shown.
        return !"false".equals(getStyleMapFromKey("stereotype.visibility"));
    }

    public void setStereotypeVisibility(boolean visible) {
        addStyleMap("stereotype.visibility", String.valueOf(visible));
    }

    /** The widest of the visible stereotype lines, in guillemets. */
    public double getStereotypesWidth() {
        double w = 0;
        for (Iterator it = getVisibleStereotypes().iterator(); it.hasNext();) {
            w = Math.max(w, textWidth("\u00ab" + it.next() + "\u00bb"));
        }
        return w;
    }

    public double getDefaultLabelWidth() {
        // A text 40 wide gives 48: the margin on the left and on the right.
        return textWidth(getLabel()) + 2 * MARGIN;
    }

    public double getDefaultWidth() {
        // Wide enough for the label and for the widest stereotype line, each with both margins.
        return Math.max(getDefaultLabelWidth(), getStereotypesWidth() + 2 * MARGIN);
    }

    public double getDefaultHeight() {
        return getLabelHeight() + getStereotypesHeight() + 2 * MARGIN;
    }

    /** With auto resize on, takes the size the text needs, never less than the minimum. */
    public void resize() {
        // Returns without change while resizing is suppressed or auto resize is off, so a size set
        // by hand is kept.
        if (suppressResize || !autoResize) {
            return;
        }
        setSize(Math.max(getDefaultWidth(), getMinWidth()), Math.max(getDefaultHeight(), getMinHeight()));
    }

    /**
     * Resizing from any side stops at the minimum width or height.
     */
    public double getMinResizeLeftWidth() {
        return getMinWidth();
    }

    public double getMinResizeRightWidth() {
        return getMinWidth();
    }

    public double getMinResizeUpHeight() {
        return getMinHeight();
    }

    public double getMinResizeDownHeight() {
        return getMinHeight();
    }

    /** Puts the label at the place its parent gives it, plus its own local movement. */
    public void placeAt(Pnt2d base) {
        // A base of (100, 50) with a local movement of (5, -3) puts the label at (105, 47).
        Pnt2d target = new Pnt2d(base.x + localMovement.x, base.y + localMovement.y);
        // Marks a change only when the place really moves, so placing it on the same spot again
        // records nothing.
        if (target.x != location.x || target.y != location.y) {
            setChanged();
            location = target;
        }
    }

    public void storeState(Hashtable state) {
        putOrNull(state, "label", label);
        putOrNull(state, "compositeParent", compositeParent);
        putOrNull(state, "iconID", iconID);
        state.put("autoResize", Boolean.valueOf(autoResize));
        // A copy, so later moves do not reach the stored state. These keys must match
        // restoreState.
        state.put("localMovement", new Vec2d(localMovement));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        label = (String) getOrNull(state, "label", label);
        compositeParent = (IUPresentation) getOrNull(state, "compositeParent", compositeParent);
        iconID = (String) getOrNull(state, "iconID", iconID);
        // A missing entry leaves the current value.
        if (state.get("autoResize") != null) {
            autoResize = ((Boolean) state.get("autoResize")).booleanValue();
        }
        if (state.get("localMovement") != null) {
            localMovement = new Vec2d((Vec2d) state.get("localMovement"));
        }
        super.restoreState(state);
    }

    public Object clone() {
        // The clone gets its own movement vector and no composite parent; it has to be attached to
        // one again.
        LabelPresentation cloned = (LabelPresentation) super.clone();
        cloned.localMovement = new Vec2d(localMovement);
        cloned.compositeParent = null;
        return cloned;
    }

    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        // When the parent is replaced, the label follows the new presentation.
        if (compositeParent == oldPresentation) {
            setChanged();
            compositeParent = newPresentation;
        }
    }
}
