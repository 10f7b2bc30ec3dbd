package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * An element whose labels stand in a list, in the order of their model elements (a class's
 * attributes and operations). The up and down keys move the selection along the list, and the
 * labels are not moved by keys.
 */
public interface SortTextNode {

    /** The label before the given one in its list; null for the first or a label not listed. */
    LabelFigure getPreviousLabel(LabelFigure label);

    /** The label after the given one in its list; null for the last or a label not listed. */
    LabelFigure getNextLabel(LabelFigure label);
}
