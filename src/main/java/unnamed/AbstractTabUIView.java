package unnamed;

/**
 * A tab of the project view that a plugin gives (PluginTabUIView): its title, description and
 * selection, and the component that shows it.
 */
public abstract class AbstractTabUIView {

    private ComponentHolderWithFrame baseComponent;

    public abstract String getViewTitle();

    public abstract String getViewDescription();

    /** The models selected in the tab. */
    public abstract Object[] getSelectedModels();

    /**
     * Until this is called getComponent returns null; a later call replaces the component held.
     */
    public void setBaseComponent(ComponentHolderWithFrame frame) {
        this.baseComponent = frame;
    }

    /** The component that shows the tab; null before it is set. */
    public ComponentHolderWithFrame getComponent() {
        return baseComponent;
    }
}
