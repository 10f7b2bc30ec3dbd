package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;

/**
 * View of a submachine or subactivity state (a DFD process): the box with its name, as a state is drawn; it keeps the drop-down item last chosen on such a view.
 */
public class SubmachineView extends StateView {

    /** The drop-down item last chosen on a view of this kind, { command, icon }; null until one is chosen. */
    private static Object[] toolbarItems;

    public SubmachineView(ISubmachineStatePresentation presentation) {
        super(presentation);
    }

    /** Shared by every view of this kind (DropDownItemListener sets it). */
    public static void applyToolbarArgs(Object[] items) {
        toolbarItems = items;
    }

    @Override
    protected Object[] getToolbarItems() {
        return toolbarItems;
    }
}
