/*
 * Gives the shared attribute and operation label finders, both of one kind that recognises a type
 * name typed after a colon. A finder walks back from the caret over letters, digits, underscores
 * and dots to the start of the word, skips spaces, and matches only when a colon precedes them.
 * The other methods reuse that match to cut out the typed part or the whole word around the caret.
 */
package unnamed;

/**
 * The content assist of the attribute and operation labels of a class: both complete the type
 * name typed after a colon ("count : In|" completes "In").
 */
public class FeatureLists {

    /**
     * One shared instance, created when the class loads.
     */
    private static final FeatureLists INSTANCE = new FeatureLists();

    private final SuggestionFinder attributeFinder = new TypeFinder("attribute");
    private final SuggestionFinder operationFinder = new TypeFinder("operation");

    public static FeatureLists getInstance() {
        return INSTANCE;
    }

    public SuggestionFinder getAttributeFinder() {
        return attributeFinder;
    }

    public SuggestionFinder getOperationFinder() {
        return operationFinder;
    }

    /** Finds the type name after the last colon before the caret. */
    static class TypeFinder implements SuggestionFinder {

        /**
         * Handed unchanged to each match, which tells the two finders' matches apart.
         */
        private final Object category;

        TypeFinder(Object category) {
            this.category = category;
        }

        private static boolean isNameChar(char c) {
            return Character.isLetterOrDigit(c) || c == '_' || c == '.';
        }

        private static int wordStart(String text, int caret) {
            int i = caret;
            while (i > 0 && isNameChar(text.charAt(i - 1))) {
                i--;
            }
            return i;
        }

        @Override
        public SuggestionMatch findMatch(String text, int caret) {
            // A caret outside 0 to the text length gives no match instead of an index error.
            if (text == null || caret < 0 || caret > text.length()) {
                return null;
            }
            int start = wordStart(text, caret);
            int j = start;
            // Spaces between the colon and the word are allowed, so "count :In" and "count : In"
            // both match; a word at the very start of the text never matches.
            while (j > 0 && text.charAt(j - 1) == ' ') {
                j--;
            }
            return j > 0 && text.charAt(j - 1) == ':' ? new SuggestionMatch(start, category) : null;
        }

        @Override
        public boolean hasMatch(String text, int caret) {
            return findMatch(text, caret) != null;
        }

        @Override
        public SuggestionMatch findCompletion(String text, int caret) {
            return findMatch(text, caret);
        }

        @Override
        public String getTypedText(String text, int caret) {
            SuggestionMatch m = findMatch(text, caret);
            return m == null ? null : text.substring(m.getStart(), caret);
        }

        @Override
        public String getCompletedText(String text, int caret) {
            SuggestionMatch m = findMatch(text, caret);
            if (m == null) {
                return "";
            }
            // Extends past the caret over name characters, so "count : In|teger" gives "Integer"
            // rather than "In".
            int end = caret;
            while (end < text.length() && isNameChar(text.charAt(end))) {
                end++;
            }
            return text.substring(m.getStart(), end);
        }
    }
}
