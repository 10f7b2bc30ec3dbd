/*
 * Groups part figures under one figure. The colour setters style the figure itself first, then
 * give the same colour to each child found in figures; the index setters route through them.
 * layout and refresh both end in relayout, an empty hook a subclass fills to place its parts.
 * hasCompartment and startOffset are plain stored values.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.BoxFigure;
import unnamed.ColorHandler;
import unnamed.Figure;

/**
 * A figure made of parts, such as a fork bar or a lifeline: its style setters reach all its
 * part figures, and {@link #layout()} places the parts anew.
 */
public class ElementBase extends Figure {

    private boolean hasCompartment;
    private int startOffset;

    public ElementBase() {
    }

    public void setFigureSelectable(BoxFigure figure, boolean selectable) {
        figure.setSelectable(selectable);
        figure.setModelRef(getModelRef());
    }

    /** Places the parts anew. */
    public void layout() {
        relayout();
    }

    /** Hook: places the parts. */
    public void relayout() {
    }

    /** Hook: reads the presentation again. */
    public void refresh() {
        relayout();
    }

    /**
     * Copies only the Figure entries of figures into a new list and skips other objects, so the
     * colour loops walk that list.
     */
    private Iterable<Figure> parts() {
        java.util.List<Figure> parts = new java.util.ArrayList<Figure>();
        for (Object o : figures) {
            if (o instanceof Figure) {
                parts.add((Figure) o);
            }
        }
        return parts;
    }

    @Override
    public void setLineColor(ColorHandler color) {
        super.setLineColor(color);
        for (Figure f : parts()) {
            f.setLineColor(color);
        }
    }

    @Override
    public void setFillColor(ColorHandler color) {
        super.setFillColor(color);
        for (Figure f : parts()) {
            f.setFillColor(color);
        }
    }

    public void setLineColorIndex(byte index) {
        // ColorHandler.forIndex turns the index into a colour, and setLineColor then passes it to
        // the parts as well.
        setLineColor(ColorHandler.forIndex(index));
    }

    public void setFillColorIndex(byte index) {
        setFillColor(ColorHandler.forIndex(index));
    }

    public void setLineWidth(byte width) {
        // Widens the byte to float to call the inherited float setter; unlike the colours, the
        // width is not passed on to the parts.
        setLineWidth((float) width);
    }

    public void setArrowStyle(byte style) {
        setMode("arrow", style);
    }

    public void setStyle(byte style) {
        setMode("style", style);
    }

    public void setHasCompartment(boolean hasCompartment) {
        this.hasCompartment = hasCompartment;
    }

    public boolean hasCompartment() {
        return hasCompartment;
    }

    public void setStartOffset(int offset) {
        this.startOffset = offset;
    }

    public int getStartOffset() {
        return startOffset;
    }
}
