package unnamed;

import javax.swing.ImageIcon;

/**
 * One icon of a drop-down button's list.
 */
public class IconHandle extends ButtonIcon {

    public IconHandle(ImageIcon icon) {
        super(icon);
    }
}
