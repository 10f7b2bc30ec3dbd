package unnamed;

import java.awt.Component;

import javax.swing.text.JTextComponent;

/**
 * A text component shown on a diagram while a label is edited.
 */
public interface TextView {

    /**
     * What is placed on the diagram; getTextComponent holds the edited text.
     */
    Component getComponent();

    JTextComponent getTextComponent();
}
