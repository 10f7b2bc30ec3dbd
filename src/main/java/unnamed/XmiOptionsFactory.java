package unnamed;

/**
 * Makes the reading options of an XMI file: of this tool's own writer, or of another one.
 */
public class XmiOptionsFactory {

    public static XmiOptions create(boolean ownFormat) {
        return new XmiOptions(ownFormat);
    }

    /**
     * Same as create: a new options object on every call.
     */
    public static XmiOptions createOptions(boolean ownFormat) {
        return create(ownFormat);
    }
}
