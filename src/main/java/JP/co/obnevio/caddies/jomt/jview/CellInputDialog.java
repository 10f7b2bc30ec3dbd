package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the value of the selected matrix cells (SetMatrixValueCommand): a text field that
 * starts with the cell's current text. showDialog() answers 1 for OK (or Enter), 0 otherwise.
 */
public class CellInputDialog extends BaseDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private final JTextField field;
    private final JButton okButton = new JButton();
    private final JButton cancelButton = new JButton();
    private int result;

    /**
     * @param owner the frame the dialog is modal to
     * @param locationFrame the frame the dialog is centred on
     * @param text the text the field starts with
     */
    public CellInputDialog(JFrame owner, JFrame locationFrame, String text) {
        super(owner, true);
        // A null text starts the field empty; 20 is the field's width in columns.
        field = new JTextField(text == null ? "" : text, 20);
        okButton.setText(translate("projectview.button.ok.label"));
        cancelButton.setText(translate("projectview.button.cancel.label"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // Enter in the field acts like OK.
        field.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Where the platform puts Cancel before OK, the buttons follow that order.
        if (AppContext2.isReverseButtonOrder()) {
            buttons.add(cancelButton);
            buttons.add(okButton);
        } else {
            buttons.add(okButton);
            buttons.add(cancelButton);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(field, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(locationFrame);
    }

    /** Shows the dialog until it is closed; 1 where the value was confirmed. */
    public int showDialog() {
        // Reset before showing, because Escape and the window's close button dispose without
        // reaching actionPerformed, and so answer 0.
        result = 0;
        // The old text is selected, so typing replaces it.
        field.selectAll();
        // The dialog is modal: this blocks until it is disposed.
        setVisible(true);
        return result;
    }

    /** The text typed. */
    public String getValue() {
        return field.getText();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any source but Cancel, meaning OK or Enter in the field, counts as confirmed.
        result = e.getSource() == cancelButton ? 0 : 1;
        dispose();
    }

    private static String translate(String key) {
        String text = AppContext2.getResources().getString(key);
        // A missing resource shows the key itself.
        return text == null ? key : text;
    }
}
