package unnamed;

/**
 * The text editor a content assist list puts its chosen entries into.
 */
public interface SuggestListener {

    /** Puts an entry into the text; true where the assist is done. */
    boolean selectSuggestion(Suggestion suggestion);

    /** Puts an entry into the text and ends the editing with it; true where done. */
    boolean commitSuggestion(Suggestion suggestion);
}
