package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.ImageIcon;

/**
 * The icons of the state diagram handles. See ViewIcons for where they are loaded from.
 */
public class ImageProvider {

    private ImageProvider() {
    }

    public static ImageIcon getTransitionIcon() {
        // Loaded through ViewIcons.load under the name "transition" on each call.
        return ViewIcons.load("transition");
    }
}
