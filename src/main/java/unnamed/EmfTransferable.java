/*
 * Keeps a picture's bytes in memory and offers them to the clipboard as an EMF stream. The
 * constructor reads the source stream to its end once, and each request for the data gets a fresh
 * stream over the same bytes.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Clipboard contents holding a picture as an Enhanced Metafile (image/x-emf), given as a stream.
 */
public class EmfTransferable implements Transferable {

    /** The EMF picture, read as a stream. */
    public static final DataFlavor EMF_FLAVOR = new DataFlavor("image/x-emf; class=java.io.InputStream", "Enhanced Metafile");

    private final byte[] bytes;

    public EmfTransferable(InputStream stream) {
        // The stream is closed after reading, even on failure; a read error leaves the constructor
        // as an UncheckedIOException.
        try (InputStream in = stream) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {EMF_FLAVOR};
    }

    /**
     * Checks against getTransferDataFlavors, so a subclass that lists more flavors is taken to
     * support them as well.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor f : getTransferDataFlavors()) {
            if (f.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (EMF_FLAVOR.equals(flavor)) {
            // A new stream each time, so every reader starts at the first byte.
            return new ByteArrayInputStream(bytes);
        }
        throw new UnsupportedFlavorException(flavor);
    }
}
