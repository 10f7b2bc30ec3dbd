package JP.co.obnevio.caddies.jomt.jview;

/**
 * A text area of the property view for longer texts such as definitions; it wraps at words.
 */
public class JomtTextArea extends ModelTextArea {

    private static final long serialVersionUID = 1L;

    public JomtTextArea() {
        setLineWrap(true);
        // Breaks lines at word boundaries rather than in mid-word.
        setWrapStyleWord(true);
    }
}
