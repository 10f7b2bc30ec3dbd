package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * The picture of an image presentation: the bytes of its file (PNG, JPEG or GIF), kept as they
 * are so the project stores the picture unchanged, and its size in pixels.
 */
public class ImageData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] bytes;

    /**
     * -1 means the size is not read yet; 0 means the bytes are no readable picture. Transient, so
     * it is read again after loading.
     */
    private transient int width = -1;

    private transient int height = -1;

    public ImageData(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("no image bytes");
        }
        // Copied on the way in and out so no caller can change the stored picture.
        this.bytes = bytes.clone();
    }

    /** The picture encoded as PNG. */
    public static ImageData fromImage(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The size is known from the image, so the bytes need not be decoded again.
        ImageData data = new ImageData(out.toByteArray());
        data.width = image.getWidth();
        data.height = image.getHeight();
        return data;
    }

    /**
     * A picture from the clipboard or a drop, encoded as PNG; null while the image has no size
     * yet (not loaded, or no picture).
     */
    public static ImageData fromImage(java.awt.Image image) {
        if (image instanceof BufferedImage) {
            return fromImage((BufferedImage) image);
        }
        // getWidth(null) returns -1 while an image is still loading, which gives null here.
        int width = image == null ? -1 : image.getWidth(null);
        int height = image == null ? -1 : image.getHeight(null);
        if (width <= 0 || height <= 0) {
            return null;
        }
        // ARGB keeps the transparency in the PNG.
        BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics g = buffer.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return fromImage(buffer);
    }

    /** The bytes of the image file. */
    public byte[] getBytes() {
        return bytes.clone();
    }

    /** The width in pixels, 0 when the bytes are no picture Java can read. */
    public int getWidth() {
        readSize();
        return width;
    }

    /** The height in pixels, 0 when the bytes are no picture Java can read. */
    public int getHeight() {
        readSize();
        return height;
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // defaultReadObject leaves transient ints at 0, which readSize would take as a known size;
        // -1 makes it decode the bytes again.
        width = -1;
        height = -1;
    }

    private void readSize() {
        // Decodes only once; a failed read stores 0, so it is not tried again.
        if (width >= 0) {
            return;
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            width = image == null ? 0 : image.getWidth();
            height = image == null ? 0 : image.getHeight();
        } catch (IOException e) {
            width = 0;
            height = 0;
        }
    }
}
