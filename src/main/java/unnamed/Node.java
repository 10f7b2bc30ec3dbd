package unnamed;

/**
 * A labelled box, such as the name figure of an element: its name is the text it shows.
 */
public class Node extends Bounds {

    private String title;

    public Node() {
    }

    public Node(double x, double y, double w, double h) {
        super(x, y, w, h);
    }

    public void setName(String name) {
        setText(name);
    }

    public String getName() {
        return getText();
    }

    /** A title shown as the tool tip of the node. */
    public void setTitle(String title) {
        this.title = title;
        setToolTipText(title);
    }

    public String getTitle() {
        return title;
    }

    public void setColorHandler(ColorHandler color) {
        setTextColor(color);
    }

    public void setLayerStyle(byte b) {
        setMode("layer", b);
    }

    public void setShadowStyle(byte b) {
        setShadow(b);
    }
}
