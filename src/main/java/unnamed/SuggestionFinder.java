package unnamed;

/**
 * Finds, in a text and a caret position, the word a content assist completes: where it starts,
 * what was typed of it and what of it is already a complete entry.
 */
public interface SuggestionFinder {

    /** Whether there is a word to complete before the caret. */
    boolean hasMatch(String text, int caret);

    /** The word to complete before the caret; null where there is none. */
    SuggestionMatch findMatch(String text, int caret);

    /** The word a chosen entry replaces; null where there is none. */
    SuggestionMatch findCompletion(String text, int caret);

    /** The part of the word typed so far; null where there is none. */
    String getTypedText(String text, int caret);

    /** The part of the word that an entry replaces. */
    String getCompletedText(String text, int caret);
}
