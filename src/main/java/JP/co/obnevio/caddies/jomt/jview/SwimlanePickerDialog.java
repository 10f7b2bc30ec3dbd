package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import javax.swing.JFrame;

/**
 * Offers the swimlane presentations of a diagram to be converted (see PresentationPickerDialog).
 */
public class SwimlanePickerDialog extends PresentationPickerDialog {

    private static final long serialVersionUID = 1L;

    public SwimlanePickerDialog(JFrame parent, List presentations) {
        // Only the title's resource key differs from the other picker dialogs.
        super(parent, presentations, "ui.picker_dialog.swimlane.title");
    }
}
