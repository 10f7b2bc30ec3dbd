/*
 * Gives static access to the icons of diagram buttons and marks; each getter passes one fixed key
 * to ViewIcons.load and returns its result, so every key here must match a name that loader
 * resolves. Relation icons come in pairs, the second getter using the same key with an "_ie"
 * suffix.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.ImageIcon;

/**
 * The icons of the buttons and marks shown on diagram elements. See ViewIcons for where they are loaded from.
 */
public class DiagramIcons {

    /**
     * The private constructor keeps the class from being instantiated; only its static getters are
     * meant to be called.
     */
    private DiagramIcons() {
    }

    public static ImageIcon getAssociationIcon() {
        // Each getter calls the loader again on every call, since no field in this class keeps a
        // loaded icon.
        return ViewIcons.load("association");
    }

    public static ImageIcon getAttributeIcon() {
        return ViewIcons.load("attribute");
    }

    public static ImageIcon getConnectorIcon() {
        return ViewIcons.load("connector");
    }

    public static ImageIcon getCreateAttributeIcon() {
        return ViewIcons.load("create_attribute");
    }

    public static ImageIcon getCreatePrimaryKeyIcon() {
        return ViewIcons.load("create_primary_key");
    }

    public static ImageIcon getDependencyIcon() {
        return ViewIcons.load("dependency");
    }

    public static ImageIcon getDropDownIcon() {
        return ViewIcons.load("drop_down");
    }

    public static ImageIcon getHyperlinkIcon() {
        return ViewIcons.load("hyperlink");
    }

    public static ImageIcon getIdentifyingRelationIcon() {
        return ViewIcons.load("identifying_relation");
    }

    public static ImageIcon getIdentifyingRelationIconIE() {
        // Same relation as getIdentifyingRelationIcon under the "_ie" key; the other IE getters
        // follow this pattern.
        return ViewIcons.load("identifying_relation_ie");
    }

    public static ImageIcon getManyToManyRelationIcon() {
        return ViewIcons.load("many_to_many_relation");
    }

    public static ImageIcon getManyToManyRelationIconIE() {
        return ViewIcons.load("many_to_many_relation_ie");
    }

    public static ImageIcon getNonIdentifyingRelationIcon() {
        return ViewIcons.load("non_identifying_relation");
    }

    public static ImageIcon getNonIdentifyingRelationIconIE() {
        return ViewIcons.load("non_identifying_relation_ie");
    }

    public static ImageIcon getOperationIcon() {
        return ViewIcons.load("operation");
    }

    public static ImageIcon getSubtypeRelationIcon() {
        return ViewIcons.load("subtype_relation");
    }

    public static ImageIcon getSubtypeRelationIconIE() {
        return ViewIcons.load("subtype_relation_ie");
    }
}
