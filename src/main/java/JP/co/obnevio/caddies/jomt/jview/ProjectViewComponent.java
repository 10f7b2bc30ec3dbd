package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingPropertyViewPeer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import unnamed.ComponentHolderWithFrame;
import unnamed.PanelHolder;

/**
 * The left side of the main window for an open project: the project tree over the active
 * diagram pane (the property view), with the button that opens and closes the latter. Its Swing
 * side is a SwingPropertyViewPeer.
 */
public class ProjectViewComponent extends ProjectView {

    private final ProjectViewContext context;
    private final ActiveDiagramPane activeDiagramPane;
    private final SwingPropertyViewPeer peer = new SwingPropertyViewPeer();
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public ProjectViewComponent(ProjectViewContext context, ActiveDiagramPane pane) {
        this.context = context;
        this.activeDiagramPane = pane;
        // The peer is given this view before initialize() sets it up.
        peer.attach(this, null);
        peer.initialize();
    }

    /** The text of a label of the project view from the resources; the key where none is given. */
    public static String getLabel(String key) {
        String label = AppContext2.getResources().getString(key);
        // A key with no text in the resources is shown as the key itself.
        return label == null ? key : label;
    }

    public ProjectViewContext getContext() {
        return context;
    }

    public ActiveDiagramPane getActiveDiagramPane() {
        return activeDiagramPane;
    }

    /** The main pane of the project: the project tree and the diagram list. */
    @Override
    public ComponentHolderWithFrame getTreePane() {
        return new ComponentHolderWithFrame(context.getMainPane());
    }

    /** The panel of this view, as the main window's split takes it. */
    @Override
    public ComponentHolderWithFrame getComponent() {
        // The inherited holder may be a PanelHolder. Its component is then wrapped in a new frame
        // holder on each call. Any other holder must already be a ComponentHolderWithFrame, or the
        // cast throws ClassCastException.
        Object holder = super.getComponent();
        if (holder instanceof PanelHolder) {
            JComponent c = ((PanelHolder) holder).getComponent();
            return new ComponentHolderWithFrame(c);
        }
        return (ComponentHolderWithFrame) holder;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /** Tells the listeners that a state of the view (e.g. "isOpened") changed. */
    public void fireStateChange(String name, boolean oldValue, boolean newValue) {
        // PropertyChangeSupport sends nothing when oldValue equals newValue, so only a real change
        // reaches the listeners.
        support.firePropertyChange(name, oldValue, newValue);
    }

    /** Whether the property view is open. */
    public boolean isOpened() {
        return peer.isOpened();
    }

    /** Opens the property view. */
    public void open() {
        peer.openProperty();
    }

    /** Puts the property view back in its first layout: the tree over the closed property pane. */
    public void restoreLayout() {
        // The property pane is closed only while the "view.hide_property_view" setting is false.
        // Otherwise it is left as it is.
        if (!AppContext.ViewList.getBoolean("view.hide_property_view")) {
            peer.closeProperty();
        }
    }
}
