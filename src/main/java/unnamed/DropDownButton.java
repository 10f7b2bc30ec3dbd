package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A tool with a drop-down list of further commands (icons) beside its main command; the
 * resource key names the list's label.
 */
public class DropDownButton extends Tool {

    private String resourceKey;
    private final List<IconHandle> icons = new ArrayList<IconHandle>();
    private NamedAction action;
    private DiagramElement selectedElement;
    private boolean alwaysVisible;
    /** A right click shows the button's list (the figures' buttons leave it on). */
    private boolean dropDownEnabled = true;
    private boolean popupEnabled;
    private boolean opaque;
    private int anchorType;
    private int direction;
    private int orientation;
    private int popupType;

    public DropDownButton(ButtonIcon icon, String command, int kind, String resourceKey) {
        super(icon, command, kind);
        this.resourceKey = resourceKey;
        // The button's own icon starts as entry 0, and setIcon keeps whichever icon is shown
        // there.
        icons.add(icon);
    }

    public String getResourceKey() {
        return resourceKey;
    }

    /** The button's text is the resource key of its drop-down list, which is not drawn. */
    @Override
    public void setText(String key) {
        // Only the key is kept and the superclass is not called, so no text is set on the button.
        this.resourceKey = key;
    }

    public void addIcon(IconHandle icon) {
        icons.add(icon);
    }

    /** The icon at an index of the list; the first one is the button's own. */
    public IconHandle getIcon(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return icons.get(index);
    }

    /** Makes an icon of the list the button's own, shown on the button. */
    public void setIcon(IconHandle icon) {
        // Removing first moves an icon already listed to the front without a duplicate. An
        // unlisted icon is simply added there.
        icons.remove(icon);
        icons.add(0, icon);
        // The tool takes a ButtonIcon, so any other handle is wrapped around its image.
        super.setIcon(icon instanceof ButtonIcon ? (ButtonIcon) icon : new ButtonIcon(icon.getImageIcon()));
    }

    public void setButtonIcon(ButtonIcon icon) {
        // The cast picks this class's list-keeping overload instead of the superclass's
        // setIcon(ButtonIcon).
        setIcon((IconHandle) icon);
    }

    public NamedAction getAction() {
        return action;
    }

    public void setAction(NamedAction action) {
        this.action = action;
    }

    /** The element whose button was pressed last. */
    public DiagramElement getSelectedElement() {
        return selectedElement;
    }

    public void setSelectedElement(DiagramElement element) {
        this.selectedElement = element;
    }

    public void setAlwaysVisible(boolean alwaysVisible) {
        this.alwaysVisible = alwaysVisible;
        // Turning this off does not hide the button.
        if (alwaysVisible) {
            setVisible(true);
        }
    }

    public boolean isAlwaysVisible() {
        return alwaysVisible;
    }

    public void setAnchorType(int type) {
        this.anchorType = type;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDropDownEnabled(boolean enabled) {
        this.dropDownEnabled = enabled;
    }

    public boolean isDropDownEnabled() {
        return dropDownEnabled;
    }

    public void setPopupEnabled(boolean enabled) {
        this.popupEnabled = enabled;
    }

    public void setPopupType(int type) {
        this.popupType = type;
    }

    /** An interactive button shows its list on a right click (as setDropDownEnabled). */
    public void setInteractive(boolean interactive) {
        setDropDownEnabled(interactive);
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
        // Opacity also sets the tool's fill flag to match.
        setFilled(opaque);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
