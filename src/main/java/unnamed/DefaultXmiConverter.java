package unnamed;

/**
 * Converter of the documents of this tool's own XMI writer: they are read as they are.
 */
public class DefaultXmiConverter extends XmiConverter {
}
