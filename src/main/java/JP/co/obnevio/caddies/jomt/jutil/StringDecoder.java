package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Gives the texts that the program keeps encoded back as they are: this build decodes none of
 * them.
 */
public class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String text) {
        // Null becomes the empty string; any other text is returned unchanged.
        return text == null ? "" : text;
    }
}
