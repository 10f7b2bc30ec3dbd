package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.DiagramElement;
import unnamed.EditableTextField;
import unnamed.Figure;

/**
 * A label that can be edited in place: while it is edited its text is in a text field, and
 * {@link #setEditing(boolean)} with false takes the field's text back. Its label target is what
 * the text belongs to (the model reference of the label, or else of the element it labels).
 */
public class LabelFigure extends TextLabel {

    private EditableTextField textField;
    private boolean editing;
    private boolean active;
    private boolean focused;
    private boolean interactive = true;
    private boolean nameWithType;
    private float roundness;

    public LabelFigure() {
    }

    /** The figure this label belongs to; null while it belongs to none. */
    public Figure getOwnerFigure() {
        DiagramElement o = getOwner();
        // An owner that is not a Figure also gives null.
        return o instanceof Figure ? (Figure) o : null;
    }

    /** What the label's text belongs to. */
    public ModelRef getLabelTarget() {
        // The label's own model reference wins; otherwise the owner's, and null when there is no
        // owner.
        if (getModelObject() != null) {
            return getModelObject();
        }
        DiagramElement o = getOwner();
        return o == null ? null : o.getModelObject();
    }

    /** The diagram the labelled presentation is on; null where it is on none. */
    public UDiagram getDiagram() {
        ModelRef ref = getLabelTarget();
        IUPresentation p = ref == null ? null : ref.getPresentation();
        return p == null ? null : p.getDiagram();
    }

    // ---- editing in place

    public EditableTextField getTextField() {
        if (textField == null) {
            // Made once, on first use, holding the text at that time; a null text becomes the
            // empty string.
            textField = new EditableTextField(getFullText() == null ? "" : getFullText());
        }
        return textField;
    }

    public EditableTextField getTextEditor() {
        return getTextField();
    }

    /** Starts editing with the label's text, or ends it and takes the edited text. */
    public void setEditing(boolean editing) {
        // Only a change of state acts. Starting loads the current text into the field, and ending
        // copies the field's text back. A call with the current state only stores the flag.
        if (editing && !this.editing) {
            getTextField().setText(getFullText() == null ? "" : getFullText());
        } else if (!editing && this.editing && textField != null) {
            setText(textField.getText());
        }
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        // Focus sets the highlight too, so the two always go together.
        setHighlighted(focused);
    }

    public boolean isFocused() {
        return focused;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        // A label that is not interactive cannot be selected either.
        setSelectable(interactive);
    }

    public boolean isInteractive() {
        return interactive;
    }

    /** Whether the text is "name : type", as for attributes and object names. */
    public boolean isNameWithType() {
        // A set type name counts as name-with-type even when the flag is false.
        return nameWithType || typeName != null;
    }

    public void setNameWithType(boolean nameWithType) {
        this.nameWithType = nameWithType;
    }

    // ---- names the views use

    public boolean isWrapped() {
        return isWrapping();
    }

    public void setWrapped(boolean wrapped) {
        setWrapping(wrapped);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setTooltip(String text) {
        setToolTipText(text);
    }

    /** The corner roundness of the label's frame, 0 for square corners. */
    public void setRoundness(float roundness) {
        this.roundness = roundness;
    }

    public float getRoundness() {
        return roundness;
    }

    public void setLayerStyle(byte b) {
        setMode("layer", b);
    }

    public void setShadowStyle(byte b) {
        setMode("shadow", b);
    }
}
