package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.ImageIcon;

/**
 * The icons of the relation buttons of diagram elements. See ViewIcons for where they are loaded from.
 */
public class IconResources {

    private IconResources() {
    }

    public static ImageIcon getContainmentIcon() {
        // Each name is passed to ViewIcons.load on every call.
        return ViewIcons.load("containment");
    }

    public static ImageIcon getCreateLinkIcon() {
        return ViewIcons.load("create_link");
    }

    public static ImageIcon getDataFlowIcon() {
        return ViewIcons.load("data_flow");
    }

    public static ImageIcon getHyperlinkIcon() {
        // Loaded by name, unlike IconProvider.getHyperlinkIcon, which uses
        // ViewIcons.getHyperlinkIcon.
        return ViewIcons.load("hyperlink");
    }

    public static ImageIcon getMessageIcon() {
        return ViewIcons.load("message");
    }

    public static ImageIcon getVerifyDependencyIcon() {
        return ViewIcons.load("verify_dependency");
    }
}
