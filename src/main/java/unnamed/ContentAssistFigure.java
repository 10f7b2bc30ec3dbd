package unnamed;

import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;

import java.awt.Color;
import java.awt.Font;

/**
 * A label whose in-place editor offers a content assist (a message's name offers the operations of
 * its receiver); the listener gives the entries and takes the one chosen.
 */
public class ContentAssistFigure extends LabelFigure {

    /**
     * The assist fields stay null until enableContentAssist is called.
     */
    private CadSettings settings;
    private CadEditMode mode;
    private Color assistColor;
    private Font assistFont;
    private ContentAssistListener listener;

    public void enableContentAssist(CadSettings settings, CadEditMode mode, Color color, Font font,
            ContentAssistListener listener) {
        this.settings = settings;
        this.mode = mode;
        this.assistColor = color;
        this.assistFont = font;
        this.listener = listener;
    }

    /** The listener of the assist; null while it is off. */
    public ContentAssistListener getContentAssistListener() {
        // With no settings, or with settings disabled, the listener is withheld, so the assist is
        // off even when a listener is set.
        return settings != null && settings.isEnabled() ? listener : null;
    }

    public CadEditMode getEditMode() {
        return mode;
    }

    public Color getAssistColor() {
        return assistColor;
    }

    public Font getAssistFont() {
        return assistFont;
    }
}
