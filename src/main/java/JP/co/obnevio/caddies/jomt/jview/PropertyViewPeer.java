package JP.co.obnevio.caddies.jomt.jview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** The peer of the property view under the project tree: it opens the view and follows the window's changes. */
public interface PropertyViewPeer extends PropertyChangeListener {

    void openProperty();

    /**
     * The peer receives the window's property changes through this method.
     */
    @Override
    void propertyChange(PropertyChangeEvent event);
}
