/*
 * Stand-in for JavaFX 8's javafx.scene.control.TooltipBuilder, removed in JavaFX 9 and served by
 * no registry. Builds a real Tooltip from the properties set on it. Works while JavaFX is on the
 * class path (on the module path this package belongs to module javafx.controls).
 */
package javafx.scene.control;

import javafx.scene.text.Font;

/** Builds a {@link Tooltip}. */
public class TooltipBuilder {

    /**
     * Keeps only text and font; JavaFX's builder sets more.
     */
    private String text;
    private Font font;

    protected TooltipBuilder() {
    }

    public static TooltipBuilder create() {
        return new TooltipBuilder();
    }

    public TooltipBuilder text(String text) {
        this.text = text;
        return this;
    }

    public TooltipBuilder font(Font font) {
        this.font = font;
        return this;
    }

    public Tooltip build() {
        Tooltip tooltip = new Tooltip();
        if (text != null) {
            tooltip.setText(text);
        }
        if (font != null) {
            tooltip.setFont(font);
        }
        return tooltip;
    }
}
