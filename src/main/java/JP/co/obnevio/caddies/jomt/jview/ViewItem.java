package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import unnamed.ComponentHolder;
import JP.co.obnevio.caddies.golf.view.swing.ViewHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.undo.StateEditable;

import unnamed.ButtonIcon;
import unnamed.ComponentHolderWithFrame;

/**
 * An item of the editor area: a diagram, a table, a note or another editor shown in a tab. Its
 * Swing side (the peer) is made by the view holder when the item is made, so that subclasses
 * find it in {@link #uiViewPeer} from their constructors on.
 */
public class ViewItem {

    /** The Swing side of this item. */
    protected Object uiViewPeer;

    /**
     * Parameters and properties are separate maps, so the same name can hold a different value in
     * each. A get returns null both for a name never set and for one set to null.
     */
    private final Map<String, String> parameters = new HashMap<String, String>();
    private final Map<String, String> properties = new HashMap<String, String>();
    private ComponentHolderWithFrame frame;
    private ButtonIcon iconHolder = new ButtonIcon(null);
    private boolean maximized;
    private boolean removed;

    public ViewItem() {
        // createPeer runs inside this constructor, before a subclass's own field initializers and
        // constructor body. An override therefore sees those fields still at their default values,
        // and must not depend on them.
        uiViewPeer = createPeer();
    }

    /**
     * The peer of this item. Items with a Swing side make it here; the base item has none, as in
     * command-line and API modes.
     */
    protected Object createPeer() {
        return null;
    }

    protected ViewHolder getViewHolder() {
        return AppContext.viewManager;
    }

    /** The component that shows this item; by default the peer's where it is one. */
    protected ComponentHolder createComponent() {
        return uiViewPeer instanceof ComponentHolder ? (ComponentHolder) uiViewPeer : null;
    }

    public Object getUiViewPeer() {
        return uiViewPeer;
    }

    // ---- names

    /** The name of the edited element, or the type name where there is none. */
    public String getName() {
        UModelElement m = getModelObject();
        return m != null ? m.getNameString() : getTypeName();
    }

    public String getDisplayName() {
        return getName();
    }

    /** The tab title: the display name. */
    public String getTitle() {
        return getDisplayName();
    }

    /** The kind of this item as shown to the user. */
    public String getTypeName() {
        return getClass().getSimpleName();
    }

    /** A text of the diagram resources; the key itself where there is none. */
    public String getLocalizedString(String key) {
        PropertyStore resources = AppContext2.getDiagramResources();
        String text = resources == null ? null : resources.getString(key);
        // The key itself comes back both when the resources are missing and when they lack the
        // key, so callers never get null here.
        return text == null ? key : text;
    }

    public String getRequirementLabel() {
        return getLocalizedString("editor.table.requirement");
    }

    public ButtonIcon getIconHolder() {
        return iconHolder;
    }

    public void setIconHolder(ButtonIcon iconHolder) {
        // The icon holder is never null. Passing null puts in a fresh empty ButtonIcon.
        this.iconHolder = iconHolder == null ? new ButtonIcon(null) : iconHolder;
    }

    // ---- model

    /** The element this item edits; null by default. */
    public UModelElement getModelObject() {
        Object target = getEditTarget();
        return target instanceof UModelElement ? (UModelElement) target : null;
    }

    public Object getModel() {
        return getModelObject();
    }

    public UDiagram getDiagram() {
        UModelElement m = getModelObject();
        return m instanceof UDiagram ? (UDiagram) m : null;
    }

    /** What this item edits; null by default. */
    public Object getEditTarget() {
        return null;
    }

    public Object getTarget() {
        return getEditTarget();
    }

    public boolean isEditTarget(StateEditable editable) {
        // This compares by identity, not equals. Null never matches, even while getEditTarget
        // returns null.
        return editable != null && editable == getEditTarget();
    }

    public boolean isRelatedEditTarget(StateEditable editable) {
        return isEditTarget(editable);
    }

    public boolean matchesState(StateEditable editable) {
        return isEditTarget(editable);
    }

    /** Whether an undo of the editable can show again in this item. */
    public boolean isRestorable(StateEditable editable) {
        // Once remove has run, an item is never restorable, whatever it edits.
        return !removed && isRelatedEditTarget(editable);
    }

    // ---- life cycle

    /** Writes pending edits to the model; nothing by default. */
    public void save() {
    }

    public void commit() {
        // The chain is stopEditing or exit, then closing, commitEditing, commit and save.
        // Overriding one link changes what every caller above it does.
        save();
    }

    public void commitEditing() {
        commit();
    }

    public void closing() {
        commitEditing();
    }

    public void exit() {
        // Closing comes first so that pending edits reach the model before the peer is disposed.
        closing();
        remove();
    }

    /** Takes the item out; its Swing side is released. */
    public void remove() {
        // The flag is set before dispose, so the item counts as removed even if disposing the peer
        // throws.
        removed = true;
        if (uiViewPeer instanceof JP.co.obnevio.caddies.golf.view.swing.ViewPeer) {
            ((JP.co.obnevio.caddies.golf.view.swing.ViewPeer) uiViewPeer).dispose();
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Brings the item in line with its model before it is shown or printed. */
    public void initialize() {
    }

    /** The component that shows this item: the frame's where it has one, else the peer where it is one. */
    public java.awt.Component getComponent() {
        // A frame, once set, wins over the peer, even where the peer is itself a Component.
        if (frame != null) {
            return frame.getComponent();
        }
        return uiViewPeer instanceof java.awt.Component ? (java.awt.Component) uiViewPeer : null;
    }

    /** What ends the editing in this item (stopEditing): the item itself. */
    public ViewItem getEditController() {
        return this;
    }

    /** Ends the editing in this item, keeping what was typed. */
    public void stopEditing() {
        commitEditing();
    }

    /** Hook for the items that show a table; nothing by default. */
    public void configureTableGrid() {
    }

    // ---- frame, printing, settings

    public ComponentHolderWithFrame getFrame() {
        return frame;
    }

    public void setFrame(ComponentHolderWithFrame frame) {
        this.frame = frame;
    }

    public boolean isMaximized() {
        return maximized;
    }

    /** Maximizes the internal frame the item is shown in, or gives it back its own bounds. */
    public void setMaximized(boolean maximized) {
        // The flag is stored even where the item has no frame or no internal frame around it, or
        // the change is vetoed. isMaximized then tells what was asked, not what is shown.
        this.maximized = maximized;
        JInternalFrame f = frame == null ? null
                : (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, frame.getComponent());
        if (f != null) {
            try {
                f.setMaximum(maximized);
            } catch (PropertyVetoException e) {
                // the frame keeps its size
            }
        }
    }

    /** What prints this item on one page; null where it cannot be printed. */
    public Printable getPrintable() {
        return uiViewPeer instanceof Printable ? (Printable) uiViewPeer : null;
    }

    /** The pages of this item; one page of {@link #getPrintable()} by default. */
    public List getPrintables(PageFormat format) {
        // This never returns null. An item without a Printable gives an empty list.
        List list = new ArrayList();
        Printable p = getPrintable();
        if (p != null) {
            list.add(p);
        }
        return list;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public String getProperty(String name) {
        return properties.get(name);
    }
}
