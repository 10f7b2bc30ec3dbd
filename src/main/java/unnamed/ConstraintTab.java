package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * The constraints of an element, each shown by its body; a constraint just made is listed at
 * once.
 */
public class ConstraintTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    /** The text a constraint is listed with: its body, or its name where it has none. */
    protected static String text(UConstraint c) {
        // A constraint without a body is listed by its name.
        return c.getBody() != null ? c.getBody().getBodyString() : c.getNameString();
    }

    @Override
    protected List<String> listItems() {
        List<String> list = new ArrayList<String>();
        for (Object o : model.getConstraints()) {
            // Every entry of the model's constraints is cast to UConstraint.
            list.add(text((UConstraint) o));
        }
        return list;
    }

    public void addConstraint(UConstraint constraint) {
        // Appends straight to the shown items, so a new constraint appears without rebuilding the
        // list from listItems.
        items.addElement(text(constraint));
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.constraint.label");
    }
}
