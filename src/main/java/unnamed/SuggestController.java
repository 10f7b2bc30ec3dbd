package unnamed;

/**
 * What a text editor asks of the content assist of the text it edits: its state and mode, its
 * list (moving through it, filtering it, placing it) and its finder.
 */
public interface SuggestController {

    boolean isEnabled();

    /**
     * A session moves through the values of SuggestState, and CAS_END means it is closed.
     */
    SuggestState getState();

    void setState(SuggestState state);

    CadEditMode getDisplayMode();

    SuggestionFinder getFinder();

    /** Opens the list with the entries that start with a text. */
    void showSuggestions(String text);

    /** Shows only the entries of a category that start with a text. */
    void filter(Object category, String text);

    Suggestion getSelectedSuggestion();

    /**
     * Reports an entry the user chose; the entry carries both its text and its model element.
     */
    void notifySelected(Suggestion suggestion);

    void selectNext();

    void selectPrevious();

    void nextPage();

    void previousPage();

    void setListLocation(double x, double y);
}
