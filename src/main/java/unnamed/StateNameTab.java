/*
 * Reuses the state entry tab but labels the first area as a name and titles the tab with the base
 * tab label. Parameters and model updates are inherited unchanged.
 */
package unnamed;

public class StateNameTab extends StateEntryTab {

    @Override
    protected String getLabelText() {
        return getResourceString("projectview.item.name.label");
    }

    /**
     * 追加するタブの名前を返す.<p>
     */
    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }
}
