/*
 * Keeps one shared set of property change listeners, which callers add to and remove from through
 * the single instance that getInstance returns.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Tells the start page when the list of recently opened files changes ("recentFiles").
 */
public class RecentFileNotifier {

    private static final RecentFileNotifier INSTANCE = new RecentFileNotifier();

    /**
     * Passing this makes the notifier the source of every event that the support fires.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public static RecentFileNotifier getInstance() {
        return INSTANCE;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
