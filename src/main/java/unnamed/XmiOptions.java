package unnamed;

/**
 * Reading options of an XMI file: the reader for its writer, and the least size of a file worth
 * reading.
 */
public class XmiOptions extends XmiReader {

    public XmiOptions(boolean ownFormat) {
        super(ownFormat);
    }

    /** The size in bytes below which a file cannot be an XMI document. */
    public long getMinimumSize() {
        // The reader's minimum length: 38, the length of SHORTEST.
        return getMinimumLength();
    }
}
