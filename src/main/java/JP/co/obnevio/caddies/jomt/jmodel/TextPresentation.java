package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A free text on a diagram: it belongs to no model element and shows its own text.
 */
public class TextPresentation extends LabelPresentation implements ITextPresentation {

    static final long serialVersionUID = 2038967073347903349L;

    public String getText() {
        return label == null ? "" : label;
    }

    public void setText(String text) {
        setLabel(text);
    }
}
