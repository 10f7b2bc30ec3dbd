/*
 * Gives the text fields it listens to a right-click edit menu. Presses and releases both go to
 * showPopup, which ignores events that are not the platform's popup trigger or that do not come
 * from a text component. For a trigger, it builds a fresh menu whose entries are enabled from the
 * field's selection and editability at that moment.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * The mouse of the text fields of an editing dialog: the popup trigger shows the field's
 * Cut / Copy / Paste / Select All menu.
 */
public class EditorMouseListener implements MouseListener {

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // Both press and release are checked because platforms differ on which of the two is the
        // popup trigger.
        showPopup(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        showPopup(event);
    }

    private void showPopup(MouseEvent event) {
        if (!event.isPopupTrigger() || !(event.getComponent() instanceof JTextComponent)) {
            return;
        }
        final JTextComponent text = (JTextComponent) event.getComponent();
        // Focus moves to the field the menu was opened on before the menu appears.
        text.requestFocusInWindow();
        // The selection is empty when its start equals its end, and then Cut and Copy are
        // disabled.
        boolean selected = text.getSelectionStart() != text.getSelectionEnd();
        JPopupMenu popup = new JPopupMenu();
        // Cut needs both a selection and an editable field. Copy needs only a selection, and Paste
        // needs only an editable field.
        popup.add(new AbstractAction("Cut") {
            public void actionPerformed(ActionEvent e) {
                text.cut();
            }
        }).setEnabled(selected && text.isEditable());
        popup.add(new AbstractAction("Copy") {
            public void actionPerformed(ActionEvent e) {
                text.copy();
            }
        }).setEnabled(selected);
        popup.add(new AbstractAction("Paste") {
            public void actionPerformed(ActionEvent e) {
                text.paste();
            }
        }).setEnabled(text.isEditable());
        popup.addSeparator();
        // Select All is always enabled, even in a read-only or empty field.
        popup.add(new AbstractAction("Select All") {
            public void actionPerformed(ActionEvent e) {
                text.selectAll();
            }
        });
        // The event's coordinates are relative to the field, so the menu opens at the mouse point.
        popup.show(text, event.getX(), event.getY());
    }
}
