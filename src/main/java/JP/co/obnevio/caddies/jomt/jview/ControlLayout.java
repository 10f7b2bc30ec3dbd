package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A form layout whose fields may keep their own width instead of filling the row, and may take
 * a fixed height.
 */
public class ControlLayout extends FormLayoutHelper {

    private final Map<Component, Integer> heights = new HashMap<Component, Integer>();
    private final Map<Component, Boolean> fills = new HashMap<Component, Boolean>();

    /**
     * @param component a field of the form
     * @param height the height its row takes; 0 for its own height
     * @param fill whether it fills the width of its row
     */
    public void setConstraints(JComponent component, int height, boolean fill) {
        heights.put(component, Integer.valueOf(height));
        fills.put(component, Boolean.valueOf(fill));
    }

    @Override
    protected int rowHeight(Container parent, int i) {
        // The settings for row i are read from component i + 1. Past the last component, the
        // helper's defaults apply.
        if (i + 1 < parent.getComponentCount()) {
            Integer h = heights.get(parent.getComponent(i + 1));
            // A height of 0 or less falls back to the row's own height.
            if (h != null && h.intValue() > 0) {
                return h.intValue();
            }
        }
        return super.rowHeight(parent, i);
    }

    @Override
    protected boolean fillsRow(Container parent, int i) {
        Boolean f = i + 1 < parent.getComponentCount() ? fills.get(parent.getComponent(i + 1)) : null;
        // A component without constraints fills its row, as the helper does by default.
        return f == null || f.booleanValue();
    }
}
