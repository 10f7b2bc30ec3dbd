package unnamed;

import javax.swing.JFrame;

/**
 * The component of the window that the diagram dialogs open over (the main window's holder).
 */
public interface DiagramComponent {

    /** The frame the dialogs are owned by; null where the component is in none. */
    JFrame getWindow();
}
