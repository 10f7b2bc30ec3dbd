package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Hashtable;
import javax.swing.ImageIcon;
import unnamed.ButtonIcon;
import unnamed.ImageData;


/**
 * A picture on a diagram. It keeps the bytes of the image file and shows them at its size.
 */
public class ImagePresentation extends LabelPresentation implements IImagePresentation {

    /**
     * Kept fixed so that saved diagrams still read after the class changes.
     */
    static final long serialVersionUID = 3817065354711416339L;

    protected byte[] imageBytes = null;

    public ButtonIcon getImage() {
        // A new icon is built on every call; with no bytes there is no image.
        return imageBytes == null ? null : new ButtonIcon(new ImageIcon(imageBytes));
    }

    /** Takes the image, and the size of the image while the size follows the content. */
    public void setImage(ImageData data) {
        // Marked changed before the write, so the store can record the old bytes.
        setChanged();
        // Null data clears the image.
        imageBytes = data == null ? null : data.getBytes();
        resize();
    }

    public double getDefaultWidth() {
        ButtonIcon icon = getImage();
        // With no image, the current width is kept as the default.
        return icon == null ? getWidth() : icon.getImageWidth();
    }

    public double getDefaultHeight() {
        ButtonIcon icon = getImage();
        return icon == null ? getHeight() : icon.getImageHeight();
    }

    public void storeState(Hashtable state) {
        putOrNull(state, "imageBytes", imageBytes);
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // A saved null clears the image; a missing key keeps the current bytes.
        imageBytes = (byte[]) getOrNull(state, "imageBytes", imageBytes);
        super.restoreState(state);
    }
}
