package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Turns model names into the names the generated Java documentation uses for them: every part of
 * a dotted (qualified) name becomes a Java identifier, characters that may not stand in one being
 * replaced by '_' and a part that may not start as it does getting a leading '_'. So "my pkg.2nd
 * Class" becomes "my_pkg._2nd_Class", and the document's file and package names match the model.
 */
public final class NameCorrector {

    private NameCorrector() {
    }

    /**
     * @param name a simple or dotted name (null counts as empty)
     * @return the corrected name; an empty part becomes "_"
     */
    public static String correctPsName(String name) {
        // Null and "" give "", not "_".
        if (name == null || name.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length() + 4);
        // The -1 limit keeps trailing empty parts: "a..b." becomes "a._.b._".
        String[] parts = name.split("\\.", -1);
        for (int p = 0; p < parts.length; p++) {
            if (p > 0) {
                sb.append('.');
            }
            String part = parts[p];
            if (part.isEmpty()) {
                sb.append('_');
                continue;
            }
            // A leading '_' is added only for a first character such as a digit, which may appear
            // in an identifier but not start one. Any other bad character is replaced in the loop
            // below.
            if (!Character.isJavaIdentifierStart(part.codePointAt(0))
                    && Character.isJavaIdentifierPart(part.codePointAt(0))) {
                sb.append('_');
            }
            part.codePoints().forEach(c -> {
                // Ignorable characters are replaced too, so each code point becomes exactly one
                // character.
                if (Character.isJavaIdentifierPart(c) && !Character.isIdentifierIgnorable(c)) {
                    sb.appendCodePoint(c);
                } else {
                    sb.append('_');
                }
            });
        }
        return sb.toString();
    }
}
