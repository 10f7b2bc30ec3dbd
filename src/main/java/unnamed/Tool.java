package unnamed;

/**
 * An icon shown on a selected element that runs a command when clicked, such as the handle
 * that starts drawing a transition ("SetMode%CreateTransitionMode"). Its location is the icon's
 * top left corner; the anchor tells which side of the element it keeps to.
 */
public class Tool extends IconFigure {

    private final String command;
    private int anchor;
    private int anchorMode;
    private int margin;
    private int state;
    /**
     * A new tool starts enabled and not floating.
     */
    private boolean enabled = true;
    private boolean floating;

    /**
     * @param icon the icon
     * @param command the command text run on a click
     * @param kind what the tool is (1 a mode handle)
     */
    public Tool(ButtonIcon icon, String command, int kind) {
        super(icon);
        this.command = command;
        setKind(kind);
        // Starts hidden; it is shown only once setVisible(true) is called.
        setVisible(false);
    }

    public String getCommand() {
        return command;
    }

    public double getIconWidth() {
        // Without an icon the width is 0; the height below behaves the same.
        return getIcon() == null ? 0 : getIcon().getImageWidth();
    }

    public double getIconHeight() {
        return getIcon() == null ? 0 : getIcon().getImageHeight();
    }

    /**
     * The point becomes the icon's top left corner.
     */
    public void setLocation(JP.co.obnevio.caddies.golf.geom2D.Pnt2d p) {
        setLocation(p.x, p.y);
    }

    /** Which corner of the element the tool keeps to (as the anchor). */
    public void setPosition(int corner) {
        // Same as setAnchor: the corner value is stored as the anchor.
        setAnchor(corner);
    }

    /**
     * Same as setLocation(Pnt2d), despite the name: it moves the tool and leaves the anchor
     * unchanged.
     */
    public void setPosition(JP.co.obnevio.caddies.golf.geom2D.Pnt2d p) {
        setLocation(p.x, p.y);
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void setAnchorMode(int mode) {
        this.anchorMode = mode;
    }

    public int getAnchorMode() {
        return anchorMode;
    }

    public void setAlignment(int alignment) {
        // Narrowed to a byte, so values outside -128..127 wrap around.
        setAlignment((byte) alignment);
    }

    /**
     * Kept in this tool's own field and read back by getMargin.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getMargin() {
        return margin;
    }

    public void setMode(int mode) {
        // The mode is set under the key "tool".
        setMode("tool", mode);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A floating tool stays where it was put when its element moves. */
    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public boolean isFloating() {
        return floating;
    }
}
