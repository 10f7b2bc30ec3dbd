/*
 * Returns the part of a label that comes before its trailing name. It uses NameExtractor to find
 * that name, matches everything ahead of it with or without a slash, and passes the result through
 * JomtUtilities.removeMiddleBracket.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QualifiedNameStripper {

    private NameExtractor extractor = new NameExtractor();

    public String stripQualifier(String s) {
        String name = extractor.extractName(s);
        // Quoting stops characters in the name from acting as regex syntax; for example, "a/b"
        // yields the name b, and the first pattern captures "a".
        String quoted = Pattern.quote(name);
        Matcher matcher = Pattern.compile("(.*)\\s*/\\s*" + quoted).matcher(s);
        if (matcher.matches()) {
            return extractGroupName(matcher);
        }
        Matcher matcher1 = Pattern.compile("(.*)" + quoted).matcher(s);
        if (matcher1.matches()) {
            return extractGroupName(matcher1);
        }
        return "";
    }

    private String extractGroupName(Matcher matcher) {
        return JomtUtilities.removeMiddleBracket(matcher.group(1).trim());
    }
}
