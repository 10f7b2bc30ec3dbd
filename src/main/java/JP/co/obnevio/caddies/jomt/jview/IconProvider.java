/*
 * Supplies the icons of the model trees' nodes. Every method passes straight to ViewIcons, either
 * by element or by a fixed resource name given to ViewIcons.load; only the read-only variant adds
 * a mark through DiffIcons.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.Icon;

/**
 * The icons of the nodes of the model trees.
 */
public class IconProvider {

    /**
     * Only the static getters are used, so no instance is ever made.
     */
    private IconProvider() {
    }

    public static Icon getIcon(UElement element) {
        return ViewIcons.getIcon(element);
    }

    /** The icon of an element; with a read-only mark where it is read-only. */
    public static Icon getIcon(UModelElement element, boolean readOnly) {
        // Both branches fetch the same element icon; the read-only one lays the "read_only" mark
        // over it.
        return readOnly ? DiffIcons.overlay(ViewIcons.getIcon(element), "read_only") : ViewIcons.getIcon(element);
    }

    public static Icon getRootIcon() {
        return ViewIcons.load("project");
    }

    public static Icon getDefaultNodeIcon() {
        return ViewIcons.load("default");
    }

    public static Icon getRelationIcon() {
        return ViewIcons.load("relation");
    }

    public static Icon getTopicIcon() {
        return ViewIcons.load("topic");
    }

    public static Icon getTextIcon() {
        return ViewIcons.load("text");
    }

    public static Icon getImageIcon() {
        return ViewIcons.load("image");
    }

    public static Icon getObjectIcon() {
        return ViewIcons.load("object");
    }

    public static Icon getCollaborationObjectIcon() {
        return ViewIcons.load("collaboration_object");
    }

    public static Icon getHyperlinkIcon() {
        // Unlike the other fixed icons, the hyperlink icon comes from its own ViewIcons method
        // rather than by name.
        return ViewIcons.getHyperlinkIcon();
    }

    public static Icon getUseCaseDescriptionIcon() {
        return ViewIcons.load("usecase_description");
    }
}
