/*
 * Adds a text flavor to the EMF clipboard contents: the picture is offered first, and the message,
 * empty until set, as plain text.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Clipboard contents holding an EMF picture and, as text, a message about it.
 */
public class EmfMessageTransferable extends EmfTransferable {

    private String message = "";

    public EmfMessageTransferable(InputStream stream) {
        super(stream);
    }

    /**
     * Null is stored as an empty string, so the text flavor never gives null.
     */
    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {EMF_FLAVOR, DataFlavor.stringFlavor};
    }

    /**
     * Any flavor other than text goes to the superclass, which gives the EMF stream or throws.
     */
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return message;
        }
        return super.getTransferData(flavor);
    }
}
