package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * A {@link UIViewPeer} on a Swing component: it passes the component's focus events to its view.
 */
public abstract class SwingUIViewPeer implements UIViewPeer, FocusListener {
    /** The Swing component the view is shown in. */
    protected Component component;
    /** The view this peer serves. */
    protected Object view;

    /** Joins the peer to its view and the component that shows it. */
    public void attach(Object view, Component component) {
        // Releasing first takes the listener off the previous component, so a peer never listens
        // to two components.
        release();
        this.view = view;
        this.component = component;
        // A null component leaves the peer without focus events.
        if (component != null) {
            component.addFocusListener(this);
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    @Override
    public void release() {
        if (component != null) {
            component.removeFocusListener(this);
        }
        view = null;
    }
}
