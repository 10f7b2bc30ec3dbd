/*
 * Converts between java.awt.Font and JFont, carrying family, style, size, underline and
 * strike-through each way.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

/**
 * Converts between AWT fonts and the model's fonts.
 */
public class FontConverter {

    private FontConverter() {
    }

    public static Font toAwtFont(JFont font) {
        // Null stays null; JFont.build adds the text attributes.
        return font == null ? null : font.build();
    }

    public static JFont toJFont(Font font) {
        // Turns the style bits into the style text JFont reads, e.g. bold and italic give "bold
        // italic"; only UNDERLINE_ON and STRIKETHROUGH_ON count as on.
        String style = font.isBold() ? (font.isItalic() ? "bold italic" : "bold") : (font.isItalic() ? "italic" : "plain");
        Map<TextAttribute, ?> attributes = font.getAttributes();
        return new JFont(font.getName(), style, font.getSize(),
                TextAttribute.UNDERLINE_ON.equals(attributes.get(TextAttribute.UNDERLINE)),
                TextAttribute.STRIKETHROUGH_ON.equals(attributes.get(TextAttribute.STRIKETHROUGH)));
    }
}
