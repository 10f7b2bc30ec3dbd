package unnamed;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The image of a tool button or of an icon figure.
 */
public class ButtonIcon implements IconHandle {

    /**
     * May be null. The size getters then report 0.
     */
    private final ImageIcon icon;

    public ButtonIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public ImageIcon getImageIcon() {
        return icon;
    }

    public Icon toIcon() {
        return icon;
    }

    public int getImageWidth() {
        // With no icon the width and height are 0.
        return icon == null ? 0 : icon.getIconWidth();
    }

    public int getImageHeight() {
        return icon == null ? 0 : icon.getIconHeight();
    }
}
