package unnamed;

/**
 * The size of the area of the main window that the editors are laid out in.
 */
public class ViewArea {

    private final int width;
    private final int height;

    /**
     * Fixed once made; zero or negative sizes are kept as given.
     */
    public ViewArea(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
