package unnamed;

/**
 * A text figure whose editing offers content assist.
 */
public interface ContentAssistable {
}
