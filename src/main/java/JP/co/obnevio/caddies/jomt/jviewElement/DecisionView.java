package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation;

/**
 * View of a decision (a diamond, as PseudoStateView draws it); it keeps the drop-down item last chosen on such a view.
 */
public class DecisionView extends PseudoStateView {

    /** The drop-down item last chosen on a view of this kind, { command, icon }; null until one is chosen. */
    private static Object[] toolbarItems;

    public DecisionView(IDecisionPresentation presentation) {
        super(presentation);
    }

    /** Shared by every view of this kind (DropDownItemListener sets it). */
    public static void applyToolbarArgs(Object[] items) {
        // The field is static, so a choice made on one decision view shows on every other one
        // until it is set again.
        toolbarItems = items;
    }

    @Override
    protected Object[] getToolbarItems() {
        // Null until some item has been chosen.
        return toolbarItems;
    }
}
