package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A dialog in which the user chooses what a conversion command converts; getResult() is 1 when
 * the user confirmed it, 0 else.
 */
public class AbstractConversionDialog extends BaseDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 when the dialog is closed other than by the buttons.
     */
    protected int result = 0;

    protected final JButton okButton = new JButton(translate("projectview.button.ok.label"));

    protected final JButton cancelButton = new JButton(translate("projectview.button.cancel.label"));

    public AbstractConversionDialog(Window owner) {
        super(owner, true);
    }

    public int getResult() {
        return result;
    }

    /**
     * Puts the choices in the middle and, below them, the options over the OK and Cancel buttons
     * (Cancel first when reversed); OK is the default button.
     */
    protected void layOut(Component choices, JPanel options, boolean reverse, int width, int height) {
        // Each call adds the listeners again, so layOut is meant to be called once per dialog.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(reverse ? cancelButton : okButton);
        buttons.add(reverse ? okButton : cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(options, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(choices, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Enter confirms the dialog.
        getRootPane().setDefaultButton(okButton);
        setSize(width, height);
    }

    /** OK and Cancel close the dialog with the result. */
    @Override
    public void actionPerformed(ActionEvent e) {
        result = e.getSource() == okButton ? 1 : 0;
        // Hiding the modal dialog ends the wait in setVisible(true), so the caller can then read
        // getResult.
        setVisible(false);
    }

    /** The text of the key in the application's resources; the key itself without one. */
    protected static String translate(String key) {
        // Without resources, or where they give null, the key itself is shown.
        String text = AppContext2.getResources() == null ? null : AppContext2.getResources().getString(key);
        return text == null ? key : text;
    }
}
