package unnamed;

/**
 * Which entries a content assist session offers, such as the operations of a message.
 */
public interface SuggestFilter {
}
