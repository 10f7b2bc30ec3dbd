/*
 * Routes focus events for text editors to the inherited handling unless a FocusAwareTextField has
 * its suppress flag set. On a gained event the flag is cleared, so only one gained event is
 * skipped. On a lost event the flag is only read, so a suppressed field skips every lost event
 * until a later gain clears it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.FocusAwareTextField;

import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

import unnamed.DefaultFocusListener;

public class EditorFocusListener extends DefaultFocusListener {
    public EditorFocusListener(String field_name) {
        super(field_name);
    }

    @Override
    public void focusGained(final FocusEvent event) {
        // The cast assumes every component this listener is attached to is a JTextComponent; any
        // other component throws ClassCastException here.
        JTextComponent comp = (JTextComponent) event.getComponent();
        if (comp instanceof FocusAwareTextField) {
            FocusAwareTextField field = (FocusAwareTextField) comp;
            if (field.isSuppressFocusEvent()) {
                field.setSuppressFocusEvent(false);
                return;
            }
        }
        super.focusGained(event);
    }

    @Override
    public void focusLost(final FocusEvent event) {
        JTextComponent comp = (JTextComponent) event.getComponent();

        if (!(comp instanceof FocusAwareTextField &&
              ((FocusAwareTextField) comp).isSuppressFocusEvent())) {
            super.focusLost(event);
        }
    }
    
}
