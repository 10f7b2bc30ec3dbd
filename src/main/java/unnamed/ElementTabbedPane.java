/*
 * Tab set for a state element. The entry/definition tab is at index 0 and the stereotype tab at
 * index 1, followed by the tagged-value and hyperlink tabs when those are enabled.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

public class ElementTabbedPane extends ModelTabbedPane {

    public ElementTabbedPane() {
        addModelTab(new StateEntryTab());
        addModelTab(new StereotypeTab2());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

    @Override
    public void showPreferredTab(UModelElement element) {
        // Only stereotypes change the selection. For any other element the current tab stays
        // selected.
        if (element instanceof UStereotype) {
            // Index 1 is the StereotypeTab2 added second in the constructor. Changing the order of
            // the addModelTab calls breaks this choice.
            setSelectedIndex(1);
        }
    }
}
