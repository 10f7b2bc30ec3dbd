package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Applies the style template of mind maps to a mind map, and lays it out.
 */
public class MindMapModelUtil {

    /** One item of the style template ("color", "line.shape", ...) becomes a style of the map. */
    public static void applyTemplateItem(UDiagram diagram, String item, String value) {
        // A null value removes the item's style from the diagram instead of storing null.
        if (value == null) {
            diagram.removeStyleMap(item);
        } else {
            diagram.addStyleMap(item, value);
        }
    }

    public static void layout(MindMapLayoutTarget target) {
        target.startLayout();
    }
}
