package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation can not be made or changed as asked.
 */
public class PresentationException extends RuntimeException {

    static final long serialVersionUID = -2975166338406236117L;

    public PresentationException() {
        super();
    }

    public PresentationException(String message) {
        super(message);
    }
}
