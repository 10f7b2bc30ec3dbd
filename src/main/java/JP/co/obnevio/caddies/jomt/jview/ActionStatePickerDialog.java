package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import javax.swing.JFrame;

/**
 * Offers the action state presentations of a diagram to be converted (see PresentationPickerDialog).
 */
public class ActionStatePickerDialog extends PresentationPickerDialog {

    private static final long serialVersionUID = 1L;

    public ActionStatePickerDialog(JFrame parent, List presentations) {
        // The key selects the dialog's title from the resources.
        super(parent, presentations, "ui.picker_dialog.action_state.title");
    }
}
