package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * The tabs of the property view for one kind of element. Showing an element resolves what is to
 * be shown ({@link #resolveElement}, {@link #getDisplayElement}), lets the subclass hand it to its
 * tabs ({@link #refreshModels()}), and selects the tab that fits the element.
 */
public class ModelTabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    /** The element shown. */
    protected UModelElement currentModel;

    private final List<AbstractModelTab> tabs = new ArrayList<AbstractModelTab>();

    public ModelTabbedPane() {
    }

    public void addModelTab(AbstractModelTab tab) {
        // The tab is initialised before it is listed and shown, so refreshModels never reaches an
        // uninitialised tab.
        tab.init();
        tabs.add(tab);
        addTab(tab.getTabName(), tab);
    }

    /**
     * Only a call whose argument is typed AbstractModelTab reaches this overload and drops the tab
     * from the list as well.
     */
    public void remove(AbstractModelTab tab) {
        tabs.remove(tab);
        super.remove(tab);
    }

    public List<AbstractModelTab> getModelTabs() {
        // The live list, not a copy.
        return tabs;
    }

    /** The tab shown; null where the selected tab is no model tab. */
    public AbstractModelTab getCurrentModelTab() {
        return getSelectedComponent() instanceof AbstractModelTab ? (AbstractModelTab) getSelectedComponent() : null;
    }

    public UModelElement getModelElement() {
        return currentModel;
    }

    /** Shows an element: its tabs take it, and the tab that fits it is selected. */
    public void setModelElement(UModelElement element) {
        // The shown element is stored before refreshModels, which hands it to the tabs. The tab
        // choice gets the element as selected, not the resolved one.
        currentModel = getDisplayElement(resolveElement(element));
        refreshModels();
        showPreferredTab(element);
    }

    /** The element to show for a selected one; the element itself by default. */
    protected UModelElement resolveElement(UModelElement element) {
        return element;
    }

    protected UModelElement getDisplayElement(UModelElement element) {
        return element;
    }

    /** Hands the shown element to every tab. */
    protected void refreshModels() {
        for (AbstractModelTab tab : tabs) {
            tab.setModel(currentModel);
        }
    }

    /** Selects the tab that fits the element; the first by default. */
    public void showPreferredTab(UModelElement element) {
        // An existing selection is kept. The first tab is picked only when none is selected.
        if (getTabCount() > 0 && getSelectedIndex() < 0) {
            setSelectedIndex(0);
        }
    }

    /** The model changed: every tab shows its element anew. */
    public void updateAllModelTab(EventObject event) {
        // With nothing shown, the tabs are left as they are.
        if (currentModel != null) {
            refreshModels();
        }
    }
}
