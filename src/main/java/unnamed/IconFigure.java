package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * An icon drawn in its bounds, such as the hyperlink or mini icon beside an element. Its kind
 * tells what icon it is (512 a hyperlink icon, 4096 a mini icon).
 */
public class IconFigure extends Figure {

    private ButtonIcon icon;

    public IconFigure(ButtonIcon icon) {
        this.icon = icon;
        if (icon != null) {
            // A null icon leaves the bounds as they are; otherwise the figure starts at the origin
            // with the image's own size.
            setBounds(0, 0, icon.getImageWidth(), icon.getImageHeight());
        }
    }

    public ButtonIcon getIcon() {
        return icon;
    }

    /**
     * Changing the icon keeps the bounds, so a new icon is stretched to the old size.
     */
    public void setIcon(ButtonIcon icon) {
        this.icon = icon;
    }

    public void setAttribute(int flags) {
        setFlags(flags);
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        // Nothing is drawn while there is no icon or no image.
        if (icon == null || icon.getImageIcon() == null) {
            return;
        }
        Image image = icon.getImageIcon().getImage();
        g.drawImage(image, (int) Math.round(bounds.x), (int) Math.round(bounds.y),
                (int) Math.round(bounds.width), (int) Math.round(bounds.height), null);
    }
}
