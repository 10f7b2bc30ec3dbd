/*
 * Tests the attribute and operation suggestion finders from the FeatureLists singleton. With a
 * colon before the caret, a finder reports the type text typed so far, where it starts and the
 * whole word. Without a colon, or with a caret beyond the text, it reports no match.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The content assist of a class's attribute and operation labels (ClassifierFigure): it completes
 * the type name typed after a colon, and nothing elsewhere.
 */
class FeatureListsTest {

    @Test
    void completesTheTypeAfterAColon() {
        SuggestionFinder attributes = FeatureLists.getInstance().getAttributeFinder();
        String text = "count : Inte";
        assertTrue(attributes.hasMatch(text, text.length()));
        // 8 is the index just past "count : ": letters 0-4, space 5, colon 6, space 7. "Inte"
        // starts there.
        assertEquals(8, attributes.findMatch(text, text.length()).getStart());
        assertEquals("Inte", attributes.getTypedText(text, text.length()));

        SuggestionFinder operations = FeatureLists.getInstance().getOperationFinder();
        String op = "add(a : Str, b : int) : void";
        // Caret 10 sits after "add(a : St". The typed part stops at the caret, while the completed
        // text runs on to the word's end before the comma, giving "Str".
        assertEquals("St", operations.getTypedText(op, 10));
        assertEquals("Str", operations.getCompletedText(op, 10));
    }

    @Test
    void offersNothingWithoutAColon() {
        SuggestionFinder attributes = FeatureLists.getInstance().getAttributeFinder();
        assertFalse(attributes.hasMatch("count", 5));
        assertNull(attributes.getTypedText("count", 5));
        // With no match the completed text is empty rather than null, unlike getTypedText.
        assertEquals("", attributes.getCompletedText("count", 5));
        // Caret 42 lies past the end of the 11-character text; the expected result is null, not an
        // exception.
        assertNull(attributes.findMatch("count : Int", 42));
    }
}
