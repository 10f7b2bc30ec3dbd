package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.util.ExObservable;

/**
 * Keeps what shows an element in step with it: {@link #apply} tells the element's observers (its
 * views and presentations) that it changed.
 */
public class ElementController {
    /** the element controlled. */
    protected final UElement element;

    public ElementController(UElement element) {
        this.element = element;
    }

    /** Tells the observers of the element that it changed. */
    public void apply() {
        // Only this element is notified; its owner and children are not.
        notify(element);
    }

    /** Same as {@link #apply}, when the element is asked to show itself again. */
    public void refresh() {
        apply();
    }

    /** Tells the observers of the object, when it has any, that it changed. */
    protected static void notify(Object object) {
        // Objects that are not observable are passed over without notice.
        if (object instanceof ExObservable) {
            ExObservable observable = (ExObservable) object;
            observable.setChanged();
            observable.notifyObservers();
        }
    }
}
