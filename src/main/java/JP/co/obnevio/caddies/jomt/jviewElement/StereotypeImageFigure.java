package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;

import unnamed.BoxFigure;

/**
 * The image of a stereotype drawn in place of an element (its icon notation). It lies at the
 * presentation's bounds; scale mode 2 stretches the image to them, others keep its size. With
 * auto resize it takes the image's size.
 */
public class StereotypeImageFigure extends BoxFigure {

    /**
     * Used only for its model and its bounds. layout() reads getRect() each time, so moving the
     * presentation needs another layout() call.
     */
    private final ILabelPresentation presentation;
    private Image image;
    private byte scaleMode;
    private byte anchor;
    private boolean autoResize;

    public StereotypeImageFigure(ILabelPresentation presentation) {
        this.presentation = presentation;
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        layout();
    }

    public void setImage(ImageIcon icon) {
        // A null icon clears the image, and the figure then paints as a plain box.
        this.image = icon == null ? null : icon.getImage();
        layout();
    }

    public void setImage(Image image) {
        this.image = image;
        layout();
    }

    /**
     * No relayout here: paintFigure reads the mode on every paint, and only 2 stretches the image.
     */
    public void setScaleMode(byte mode) {
        this.scaleMode = mode;
    }

    public void setAnchor(byte anchor) {
        this.anchor = anchor;
    }

    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
        layout();
    }

    public void setType(int type) {
        setKind(type);
    }

    /** Takes the presentation's location, and its size or the image's. */
    public void layout() {
        Rectangle2d r = presentation.getRect();
        // With no rectangle the figure keeps the bounds it had.
        if (r == null) {
            return;
        }
        // Image.getWidth(null) is -1 while the width is not yet known, so until the image has
        // loaded auto resize keeps the presentation's size.
        if (autoResize && image != null && image.getWidth(null) > 0) {
            setBounds(r.x, r.y, image.getWidth(null), image.getHeight(null));
        } else {
            setBounds(r.x, r.y, r.width, r.height);
        }
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        if (image == null) {
            super.paintFigure(g);
            return;
        }
        int x = (int) Math.round(getX()), y = (int) Math.round(getY());
        if (scaleMode == 2) {
            g.drawImage(image, x, y, (int) Math.round(getWidth()), (int) Math.round(getHeight()), null);
        } else {
            // Drawn at its own size from the top-left corner, so a large image can extend past the
            // bounds.
            g.drawImage(image, x, y, null);
        }
    }
}
