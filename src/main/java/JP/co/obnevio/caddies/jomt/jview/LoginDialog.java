/*
 * A modal dialog that gathers the credentials of a team server login. The constructor fills the
 * host and user fields from its arguments, lays out labelled fields above the buttons and wires OK
 * to set the approved flag before hiding, and Cancel to hide only. Because the dialog is modal,
 * the caller shows it, waits until it is hidden, then reads isApproved and the getters. The
 * getters read the fields live, so they return whatever was typed whether or not the dialog was
 * approved.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Asks for what a team server login needs: the server's host, the user, the password, and whether
 * the user logs in as the server's administrator. Approved by OK (or Enter), cancelled by Cancel.
 */
public class LoginDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JTextField host = new JTextField(20);
    private final JTextField user = new JTextField(20);
    private final JPasswordField password = new JPasswordField(20);
    private final JCheckBox admin = new JCheckBox(ProjectViewComponent.getLabel("ws.login.admin.label"));
    /**
     * Stays false unless OK is pressed; Cancel or closing the window leaves it false.
     */
    private boolean approved = false;

    public LoginDialog(Frame owner, String host, String user) {
        super(owner, ProjectViewComponent.getLabel("ws.login.dialog.title"), true);
        // A null host or user is shown as an empty field.
        this.host.setText(host == null ? "" : host);
        this.user.setText(user == null ? "" : user);
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel(ProjectViewComponent.getLabel("ws.login.host.label")));
        fields.add(this.host);
        fields.add(new JLabel(ProjectViewComponent.getLabel("ws.login.user.label")));
        fields.add(this.user);
        fields.add(new JLabel(ProjectViewComponent.getLabel("ws.login.password.label")));
        fields.add(password);
        fields.add(new JLabel());
        fields.add(admin);
        // The button texts come from the look and feel's option-pane strings rather than the
        // application's resources.
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        ok.addActionListener(e -> {
            approved = true;
            setVisible(false);
        });
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    public boolean isApproved() {
        return approved;
    }

    public String getHost() {
        // Host and user are trimmed, but the password is returned as typed.
        return host.getText().trim();
    }

    public String getUser() {
        return user.getText().trim();
    }

    public String getPassword() {
        // The password field's characters are turned into a String for the caller.
        return new String(password.getPassword());
    }

    public boolean isAdmin() {
        return admin.isSelected();
    }
}
