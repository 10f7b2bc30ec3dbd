package unnamed;

/**
 * Makes the reader for an XMI document: of this tool's own writer, or of another one.
 */
public class XmiReaderFactory {

    /**
     * A new reader on every call, with its own load target.
     */
    public static XmiReader create(boolean ownFormat) {
        return new XmiReader(ownFormat);
    }
}
