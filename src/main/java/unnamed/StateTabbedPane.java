/*
 * Tab set for a state. The name tab comes first, followed by the tagged-value and hyperlink tabs
 * only when JomtUtilities enables them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class StateTabbedPane extends ModelTabbedPane {

    public StateTabbedPane() {
        addModelTab(new StateNameTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
