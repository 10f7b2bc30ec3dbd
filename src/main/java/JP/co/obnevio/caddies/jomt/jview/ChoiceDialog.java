package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Asks how classes dropped on a composite structure diagram are shown: 0 as structured classes
 * (their parts and ports inside), 1 as plain classes, 3 when the user closed the dialog.
 */
public class ChoiceDialog {

    public static final int CANCELLED = 3;

    public int showDialog() {
        JFrame frame = AppContext.viewManager == null ? null
                : (JFrame) AppContext.viewManager.getMainFrame().getComponent();
        List choices = new ArrayList();
        choices.add(translate("ui.dialog.choose_display_mode.structured.label"));
        choices.add(translate("ui.dialog.choose_display_mode.class.label"));
        RadioChoiceDialog dialog = new RadioChoiceDialog(frame, translate("ui.dialog.choose_display_mode.title"),
                "{0}", translate("ui.dialog.choose_display_mode.message"), choices);
        // Any answer but OK, including closing the dialog, gives CANCELLED.
        if (dialog.getResult() != JOptionPane.OK_OPTION) {
            return CANCELLED;
        }
        // The index of the chosen label: 0 for structured classes, 1 for plain classes.
        return dialog.getSelectedIndex();
    }

    private static String translate(String key) {
        // Also copes with no resources at all; the key then stands as the text.
        String text = AppContext2.getResources() == null ? null : AppContext2.getResources().getString(key);
        return text == null ? key : text;
    }
}
