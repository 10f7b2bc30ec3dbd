package unnamed;

/** A drop-down button of a figure's tool bar (e.g. the message button of a frame). */
public class ToolButton extends DropDownButton {

    /**
     * Adds nothing; all four arguments go unchanged to DropDownButton.
     */
    public ToolButton(ButtonIcon icon, String command, int kind, String resourceKey) {
        super(icon, command, kind, resourceKey);
    }
}
