package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.model.INamedElement;

/**
 * The API's view of a model element: it stands for the element, and two wrappers of the same
 * element are equal.
 */
public class ElementWrapper implements INamedElement {
    protected final UModelElement element;

    public ElementWrapper(UModelElement element) {
        this.element = element;
    }

    public UModelElement getUModelElement() {
        return element;
    }

    public String getId() {
        return element.getId();
    }

    public String getName() {
        return element.getNameString();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the wrapped elements by identity, so two wrappers match only when they wrap the
        // very same object.
        return obj instanceof ElementWrapper && ((ElementWrapper) obj).element == element;
    }

    @Override
    public int hashCode() {
        // Identity hash, to stay consistent with the identity comparison in equals.
        return System.identityHashCode(element);
    }

    @Override
    public String toString() {
        return getName();
    }
}
