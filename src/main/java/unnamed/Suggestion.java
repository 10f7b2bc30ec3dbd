package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * One entry of a content assist list: the text put in, and the model element it stands for
 * (such as an operation of a message's receiver).
 */
public class Suggestion {

    private final String text;
    private final UModelElement value;

    public Suggestion(String text, UModelElement value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public UModelElement getValue() {
        return value;
    }

    /** The operation the entry stands for; null where it stands for none. */
    public UOperation getTarget() {
        // This is null where the value is null or a model element other than an operation.
        return value instanceof UOperation ? (UOperation) value : null;
    }

    @Override
    public String toString() {
        // JList's default renderer shows toString, so the list shows the text where no other
        // renderer is set.
        return text;
    }
}
