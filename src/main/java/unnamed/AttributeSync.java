/*
 * Holds one attribute row and its index and hands both to the inherited applyRow when applyToStore
 * runs, so setRowAndIndex must be called first or a null row is passed.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import java.util.List;

public class AttributeSync extends ClassifierSyncBase {

    private String[] values;
    private UAttribute attribute;
    private int index = 0;

    public AttributeSync(UAttribute attribute, RowGroups rowGroups) {
        super(attribute, rowGroups);
        this.attribute = attribute;
    }

    public void setRowAndIndex(String[] values, int index) {
        this.values = values;
        this.index = index;
    }

    @Override
    public void applyToStore(JomtEntityStore store, List list) {
        applyRow(store, list, values, index);
    }
}
