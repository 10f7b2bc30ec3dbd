package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A free text on a diagram: it belongs to no model element and shows its own text.
 */
public class TextPresentation extends LabelPresentation implements ITextPresentation {

    static final long serialVersionUID = 2038967073347903349L;

    public String getText() {
        // A text that was never set reads as the empty string, never null, so callers and the
        // width measure need no null check.
        return label == null ? "" : label;
    }

    public void setText(String text) {
        // The text and the label are one value: setting either sets both.
        setLabel(text);
    }

    /** The label as the XMI file holds it (TextPresentationXmi writes it, line ends made "\n"). */
    public void setLabelAsTextForXMI(String label) {
        setLabel(label);
    }

    /** The text as the XMI file holds it (TextPresentationXmi writes it, line ends made "\n"). */
    public void setTextForXMI(String text) {
        setText(text);
    }

    /**
     * TextView draws the text in a label 18 narrower than the box, with a margin of 2 on either
     * side, and the screen's font metrics run a few pixels wider than the model's: the box takes
     * that room beside its text, so that a topic's text is not broken.
     */
    @Override
    public double getDefaultLabelWidth() {
        return textWidth(getText()) + 30;
    }
}
