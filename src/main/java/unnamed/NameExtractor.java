/*
 * Pulls the trailing name out of a label with a bracketed prefix or a slash-separated path. It
 * tries four regexes from most to least specific and returns the first match's capture trimmed, or
 * an empty string when none match.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameExtractor {

    private static Pattern bracketSlashPattern = Pattern.compile("\\[.*\\]\\s*/\\s*(.*)");
    private static Pattern bracketPattern = Pattern.compile("\\[.*\\](.*)");
    private static Pattern slashPattern = Pattern.compile(".*\\s*/\\s*(.*)");
    private static Pattern bracketTailPattern = Pattern.compile(".*\\](.*)");

    /**
     * Example: "[p] / Foo " matches the first pattern and yields Foo; "a/b/c" falls to the third,
     * whose greedy prefix stops at the last slash, and yields c.
     */
    public String extractName(String s) {
        Matcher matcher = bracketSlashPattern.matcher(s);
        if (matcher.matches()) {
            return matcher.group(1).trim();
        }
        Matcher matcher1 = bracketPattern.matcher(s);
        if (matcher1.matches()) {
            return matcher1.group(1).trim();
        }
        Matcher matcher2 = slashPattern.matcher(s);
        if (matcher2.matches()) {
            return matcher2.group(1).trim();
        }
        Matcher matcher3 = bracketTailPattern.matcher(s);
        if (matcher3.matches()) {
            return matcher3.group(1).trim();
        }
        return "";
    }
}
