package unnamed;

/**
 * Told when the user has chosen an entry of a content assist list.
 */
public interface SuggestSelectionHandler {

    /**
     * The entry carries both the text put in and its model element.
     */
    void onSelected(Suggestion suggestion);
}
