package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonModel;
import javax.swing.JOptionPane;

/**
 * The OK button of a RadioChoiceDialog: takes the index of the chosen button (its action command)
 * as the dialog's selection, gives OK_OPTION and closes the dialog.
 */
class RadioChoiceOkListener implements ActionListener {

    private final RadioChoiceDialog dialog;

    RadioChoiceOkListener(RadioChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ButtonModel chosen = dialog.buttonGroup.getSelection();
        // Each button's action command must be its index in decimal, or parseInt throws
        // NumberFormatException. With no button chosen the selection is -1.
        dialog.selectedIndex = chosen == null ? -1 : Integer.parseInt(chosen.getActionCommand());
        dialog.result = JOptionPane.OK_OPTION;
        dialog.setVisible(false);
    }
}
