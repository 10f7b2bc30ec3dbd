package unnamed;

/**
 * Formats a name given through the API: line breaks become blanks, surrounding blanks are
 * dropped and an empty name becomes null (the command's default name). A positive maximum
 * length cuts the name.
 */
public class NameFormatter {

    public static String format(String name, int maxLength) {
        if (name == null) {
            return null;
        }
        // "\r\n" is replaced first, so one such break gives one blank, not two.
        String result = name.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ').trim();
        // Zero or less means no limit. For example, "abcdef" with 4 gives "abcd".
        if (maxLength > 0 && result.length() > maxLength) {
            result = result.substring(0, maxLength);
        }
        // A name of blanks only comes out as null.
        return result.isEmpty() ? null : result;
    }
}
