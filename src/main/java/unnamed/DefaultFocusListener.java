package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The focus listener of an edited field: the text is selected when the field gains the focus,
 * and leaving the field commits it, as Enter does, by an action named after the field.
 */
public class DefaultFocusListener implements FocusListener {

    private final String fieldName;

    public DefaultFocusListener(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public void focusGained(FocusEvent event) {
        // Any text component has its whole text selected on focus, so typing replaces it.
        if (event.getComponent() instanceof JTextComponent) {
            ((JTextComponent) event.getComponent()).selectAll();
        }
    }

    @Override
    public void focusLost(FocusEvent event) {
        // A temporary loss, such as to another window or a popup, commits nothing; only
        // single-line JTextFields are committed.
        if (event.isTemporary() || !(event.getComponent() instanceof JTextField)) {
            return;
        }
        JTextField field = (JTextField) event.getComponent();
        // The command is the field name, so a listener shared by several fields can tell them
        // apart; every action listener of the field gets the event, as it would on Enter.
        ActionEvent commit = new ActionEvent(field, ActionEvent.ACTION_PERFORMED, fieldName);
        for (ActionListener listener : field.getActionListeners()) {
            listener.actionPerformed(commit);
        }
    }
}
