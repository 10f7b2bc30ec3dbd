package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.ImageIcon;

/**
 * The icon of a mode button. See ViewIcons for where they are loaded from.
 */
public class ModeButtonIcons {

    private ModeButtonIcons() {
    }

    /**
     * Loads through ViewIcons on every call; nothing is kept here.
     */
    public static ImageIcon getDefaultIcon() {
        return ViewIcons.load("mode_default");
    }
}
