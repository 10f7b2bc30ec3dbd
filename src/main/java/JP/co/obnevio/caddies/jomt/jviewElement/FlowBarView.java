/*
 * Draws a bar node as two filled boxes taken from an IRectPresentation. The upper bar is 5 units
 * high and covers 40% of the width at the top left, and the lower box fills the rest of the area.
 * For example, at (10,20) with size 100x30, the upper bar is 40x5 at (10,20) and the lower box is
 * 100x25 at (10,25). Colour, pattern, border, layer and visibility setters apply to both boxes,
 * and relayout recomputes their geometry from the presentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import unnamed.BoxFigure;
import unnamed.ColorHandler;

public class FlowBarView extends ElementBase {
    private IRectPresentation presentation;
    private BoxFigure upperBar;
    private BoxFigure lowerBar;
    private boolean visible = false;

    public FlowBarView(IRectPresentation pre) {
        presentation = pre;

        upperBar = new BoxFigure();
        upperBar.setFilled(true);
        setFigureSelectable(upperBar, true);
        addListener(upperBar);

        lowerBar = new BoxFigure();
        lowerBar.setFilled(true);
        setFigureSelectable(lowerBar, true);
        addListener(lowerBar); 

        // These calls go through the overrides below, so both boxes receive the initial colours
        // and layer.
        setLineColor((byte) 1);
        setFillColor((byte) 7);
        setLayer((byte) 2);
    }

    @Override
    public void setDepth(int depth) {
        // The upper bar goes one level below the given depth and the lower box two levels below.
        super.setDepth(depth);
        upperBar.setDepth(depth - 1);
        lowerBar.setDepth(depth - 2);
    }

    @Override
    public void setBorderType(int type) {
        // Only the two boxes get the border type; the base element is not changed.
        upperBar.setBorderType(type);
        lowerBar.setBorderType(type); 
    }

    @Override
    public void relayout() {
        // Both boxes read the location and size again on each call, so relayout must follow any
        // move or resize.
        updateUpperBar();
        updateLowerBar();
    }

    private void updateUpperBar() {
        Pnt2d location = presentation.getLocation();

        upperBar.setLocation(location.x, location.y);
        upperBar.setWidth(presentation.getWidth() * 0.4);
        upperBar.setHeight(5.0);
    }
    
    private void updateLowerBar() {
        Pnt2d location = presentation.getLocation();
        
        lowerBar.setLocation(location.x, location.y + 5.0);
        lowerBar.setWidth(presentation.getWidth());
        // The lower box starts 5 units down, so a height under 5 gives it a negative height.
        lowerBar.setHeight(presentation.getHeight() - 5.0);
    }

    @Override
    public void setLayer(byte layer) {
        upperBar.setLayer(layer);
        lowerBar.setLayer(layer);
        // Unlike the colour setters, this one also passes the layer to the base element.
        super.setLayer(layer);
    }

    @Override
    public void setFillColor(byte fillColor) {
        upperBar.setFillColor(fillColor);
        lowerBar.setFillColor(fillColor);
    }

    @Override
    public void setLineColor(byte lineColor) {
        upperBar.setLineColor(lineColor);
        lowerBar.setLineColor(lineColor);
    }

    @Override
    public void setFillPattern(ColorHandler handler) {
        upperBar.setFillPattern(handler);
        lowerBar.setFillPattern(handler);
    }

    @Override
    public void setVisible(boolean visible) {
        // Stores the flag and shows or hides both boxes together.
        this.visible = visible;
        upperBar.setVisible(visible);
        lowerBar.setVisible(visible);
    }
}
