/*
 * Immutable font value that keeps its style as text: build turns it into an AWT font, reading the
 * style words as style bits and adding underline and strike-through as text attributes, while
 * encode gives the name-style-size form. equals compares all five fields.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * A font as the model keeps it: family name, style ("plain", "bold", "italic", "bold italic"),
 * size, underline and strike-through.
 */
public class JFont {

    private final String name;
    /**
     * May be null, which awtStyle reads as plain.
     */
    private final String style;
    private final int size;
    private final boolean underlined;
    private final boolean struckthrough;

    public JFont(String name, String style, int size, boolean underlined, boolean struckthrough) {
        this.name = name;
        this.style = style;
        this.size = size;
        this.underlined = underlined;
        this.struckthrough = struckthrough;
    }

    public String getFontName() {
        return name;
    }

    public String getFontStyle() {
        return style;
    }

    public int getFontSize() {
        return size;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStruckthrough() {
        return struckthrough;
    }

    /** The AWT style bits of the style text. */
    int awtStyle() {
        int s = Font.PLAIN;
        // Looks for the words anywhere in the text, so "bold italic" gives BOLD and ITALIC, and
        // text with neither word gives PLAIN.
        if (style != null && style.contains("bold")) {
            s |= Font.BOLD;
        }
        if (style != null && style.contains("italic")) {
            s |= Font.ITALIC;
        }
        return s;
    }

    /** The AWT font, with its underline and strike-through. */
    public Font build() {
        Font font = new Font(name, awtStyle(), size);
        // Without underline or strike-through the plain font is returned and no attribute map is
        // made.
        if (!underlined && !struckthrough) {
            return font;
        }
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        if (underlined) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (struckthrough) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        // deriveFont keeps the family, style and size of the font and adds the attributes.
        return font.deriveFont(attributes);
    }

    /** "name-style-size", the form of a font style value. */
    public String encode() {
        // E.g. Dialog, bold, 12 gives "Dialog-bold-12"; a null style shows as "null".
        return name + "-" + style + "-" + size;
    }

    public boolean equals(Object o) {
        if (!(o instanceof JFont)) {
            return false;
        }
        JFont f = (JFont) o;
        // String.valueOf lets a null style be compared, so two null styles match.
        return name.equals(f.name) && String.valueOf(style).equals(String.valueOf(f.style)) && size == f.size
                && underlined == f.underlined && struckthrough == f.struckthrough;
    }

    public int hashCode() {
        // Uses only name and size, which equal fonts always share, so the hash agrees with equals.
        return name.hashCode() * 31 + size;
    }

    public String toString() {
        return encode();
    }
}
