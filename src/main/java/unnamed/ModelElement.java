package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.beans.PropertyChangeListener;

/**
 * The project store as a tree view sees it: the view's tree model listens to the store's changes
 * and to its properties (such as "documentName") through it.
 */
public class ModelElement {
    private final EntityStore store;

    public ModelElement(EntityStore store) {
        this.store = store;
    }

    public EntityStore getStore() {
        return store;
    }

    /** Adds the listener as whichever store listeners it is. */
    public void addListener(Object listener) {
        // Passed straight to the store, which decides which listener kinds the object takes.
        store.addListener(listener);
    }

    public void removeListener(Object listener) {
        store.removeListener(listener);
    }

    /**
     * Listens to the one named store property only, such as "documentName".
     */
    public void addPropertyListener(String property, PropertyChangeListener listener) {
        store.addPropertyChangeListener(property, listener);
    }

    /**
     * Pass the same property name and listener that were used to add it.
     */
    public void removePropertyListener(String property, PropertyChangeListener listener) {
        store.removePropertyChangeListener(property, listener);
    }
}
