package unnamed;

/**
 * Opens content assist sessions for an edited element.
 */
public interface SuggestSessionFactory {

    /**
     * The element is the edited one, such as a message or its ModelRef.
     */
    SuggestSession createSession(Object element);
}
