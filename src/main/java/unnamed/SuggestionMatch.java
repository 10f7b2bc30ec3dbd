package unnamed;

/**
 * Where the word being completed starts in a text, and its kind (the filter of the entries).
 */
public class SuggestionMatch {

    /**
     * Index in the text where the word being completed begins.
     */
    private final int start;
    private final Object category;

    public SuggestionMatch(int start, Object category) {
        this.start = start;
        this.category = category;
    }

    public int getStart() {
        return start;
    }

    public Object getCategory() {
        return category;
    }
}
