/*
 * Holds one AWT image and paints it in the figure's bounds after the inherited painting; every
 * image setter ends in setImage(Image). The first image given to a figure whose bounds have zero
 * size sets the bounds to the image's size, keeping their position. Painting stretches the image
 * to the rounded bounds when scalable, else draws it at its natural size from the rounded corner;
 * smooth asks for bilinear interpolation. Filling is kept in the "fill" mode.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;

/**
 * An image drawn in its bounds; scaled to them when scalable, else at its own size.
 */
public class ImageFigure extends Figure {

    private Image image;
    private boolean scalable = true;
    private boolean smooth = true;

    public ImageFigure(ButtonIcon icon) {
        setImage(icon == null ? null : icon.getImageIcon());
    }

    public ImageFigure(Image image) {
        setImage(image);
    }

    public void setImage(ButtonIcon icon) {
        setImage(icon == null ? null : icon.getImageIcon());
    }

    public void setImage(ImageIcon icon) {
        setImage(icon == null ? null : icon.getImage());
    }

    public void setImage(Image image) {
        this.image = image;
        // Only zero-size bounds are resized, so a figure already laid out keeps its size;
        // getWidth(null) gives -1 while the image is still loading, hence the clamp to 0.
        if (image != null && bounds.width == 0 && bounds.height == 0) {
            setBounds(bounds.x, bounds.y, Math.max(0, image.getWidth(null)), Math.max(0, image.getHeight(null)));
        }
    }

    public Image getImage() {
        return image;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public void setFillStyle(byte b) {
        setMode("fill", b);
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        super.paintFigure(g);
        if (image == null) {
            return;
        }
        Object old = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
        if (smooth) {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        }
        int x = (int) Math.round(bounds.x);
        int y = (int) Math.round(bounds.y);
        if (scalable) {
            g.drawImage(image, x, y, (int) Math.round(bounds.width), (int) Math.round(bounds.height), null);
        } else {
            g.drawImage(image, x, y, null);
        }
        if (old != null) {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, old);
        }
    }

    @Override
    public boolean isFilled() {
        return getMode("fill") > 0;
    }
}
