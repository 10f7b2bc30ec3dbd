package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.Font;

/**
 * The fonts of the projects: the default font, and the project font that the ER model of a
 * project keeps in its styles (font.name, font.style, font.size).
 */
public class FontUtilities {

    private FontUtilities() {
    }

    public static JFont getDefaultFont() {
        return new JFont(TextMeasure.DEFAULT_FONT_NAME, TextMeasure.DEFAULT_FONT_STYLE, TextMeasure.DEFAULT_FONT_SIZE, false, false);
    }

    /** The project font kept by the model, or the default font where it keeps none. */
    public static JFont getFont(UModel model) {
        // A model without font.name keeps no project font, and its style and size are then
        // ignored.
        String name = model == null ? null : model.getStyleMapFromKey("font.name");
        if (name == null) {
            return getDefaultFont();
        }
        String style = model.getStyleMapFromKey("font.style");
        int size;
        try {
            // A missing size (null) or a non-numeric one falls back to the default size.
            size = Integer.parseInt(model.getStyleMapFromKey("font.size").trim());
        } catch (RuntimeException e) {
            size = TextMeasure.DEFAULT_FONT_SIZE;
        }
        // The project font never carries underline or strike-through.
        return new JFont(name, style == null ? TextMeasure.DEFAULT_FONT_STYLE : style, size, false, false);
    }

    /** The project font of the store (kept by its ER model). */
    /** The font chosen in the font chooser's panel, with its underline and strike-through. */
    public static JFont getSelectedFont(unnamed.FontChooser chooser) {
        JP.co.obnevio.caddies.golf.view.swing.FontPanel panel = chooser.getPanel();
        // This conversion supplies the name, style and size. Underline and strike-through come
        // from the panel's own flags instead.
        JFont font = FontConverter.toJFont(panel.getSelectedFont());
        return new JFont(font.getFontName(), font.getFontStyle(), font.getFontSize(),
                panel.isUnderlined(), panel.isStruckthrough());
    }

    public static JFont getProjectFont(EntityStore store) {
        Object model = ERModelManager.getERModel(store);
        // An ER model of any other type, or no ER model at all, gives the default font.
        return model instanceof UModel ? getFont((UModel) model) : getDefaultFont();
    }

    /**
     * How much a label grows when its text is drawn in the new font instead of the old one (the
     * difference of the text heights).
     */
    public static double getLabelSizeDiff(Font oldFont, Font newFont, String text) {
        // The result is positive when the new font draws the text taller and negative when
        // shorter.
        return TextMeasure.getStringHeight(newFont, text) - TextMeasure.getStringHeight(oldFont, text);
    }
}
