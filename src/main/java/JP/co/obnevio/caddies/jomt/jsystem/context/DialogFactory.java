package JP.co.obnevio.caddies.jomt.jsystem.context;

import unnamed.DiagramComponent;
import unnamed.GridDialog;

/**
 * Makes the dialogs of the diagram commands over the window they are asked from.
 */
public class DialogFactory {

    private DialogFactory() {
    }

    /** The grid dialog, modal over the component's window. */
    public static GridDialog createGridDialog(DiagramComponent component) {
        // A null component gives a dialog that has no owner window.
        return new GridDialog(component == null ? null : component.getWindow());
    }
}
