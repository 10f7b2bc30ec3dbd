package unnamed;

import javax.swing.ImageIcon;

/**
 * An icon of a button, such as one of a drop-down button's list.
 */
public interface IconHandle {

    /**
     * The Swing image of the icon, ready to paint.
     */
    ImageIcon getImageIcon();
}
