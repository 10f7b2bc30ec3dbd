/*
 * Draws a rectangular node as one opaque rectangle figure. The constructor creates the figure,
 * adds it, makes it the bounds shape and applies the starting text, fill and border styles.
 * refreshBounds copies the presentation's location and size onto the figure. The style setters
 * pass their values on to the figure.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import unnamed.BoundedShape;
import unnamed.ColorHandler;
import unnamed.RectFigure;

public class RectNodeView extends ViewBase {

    private boolean hidden = false;

    private RectFigure rectShape;

    private IRectPresentation presentation;

    public RectNodeView(IRectPresentation presentation) {
        this.presentation = presentation;
        rectShape = new RectFigure();
        rectShape.setOpaque(true);
        addFigure(rectShape, true);
        setBoundsShape((BoundedShape) rectShape);
        setTextStyle((byte) 1);
        setFillStyle((byte) 7);
        setBorderStyle((byte) 2);
    }

    @Override
    public void setDepth(int depth) {
        super.setDepth(depth);
        // Keeps the rectangle one depth unit below the view itself; for example, depth 5 puts the
        // rectangle at 4.
        rectShape.setDepth(depth - 1);
    }

    @Override
    public void setDepthValue(int depth) {
        // The value passed here becomes the rectangle's line width, not a depth.
        rectShape.setLineWidth(depth);
    }

    @Override
    public void refreshBounds() {
        updateElementBounds();
    }

    private void updateElementBounds() {
        Pnt2d loc = presentation.getLocation();
        rectShape.setLocation(loc.x,loc.y);
        rectShape.setWidth(presentation.getWidth());
        rectShape.setHeight(presentation.getHeight());
    }
    
    @Override
    public void setBorderStyle(byte bss) {
        // The border style goes to both the figure and the base class, while the fill and text
        // styles below reach only the figure.
        this.rectShape.setBorderStyle(bss);
        super.setBorderStyle(bss);
    }
    
    @Override
    public void setFillStyle(byte fillStyle) { 
        this.rectShape.setFillStyle(fillStyle);        
    }
    
    @Override
    public void setTextStyle(byte textStyle) {
        this.rectShape.setTextStyle(textStyle);
    }
    
    @Override
    public void setStereotypeStyle(ColorHandler color) {
        this.rectShape.setFillColor(color);
    }

    @Override
    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }
    
}
