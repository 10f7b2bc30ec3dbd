/*
 * Draws a label inside a closed four-point NoteBoundary shaped as a parallelogram that leans
 * right, computed from the presentation's location and size. Setters for line style, line color,
 * border, fill and corner radius are forwarded to that outline, and updateGeometry recomputes its
 * points.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import unnamed.ColorHandler;
import unnamed.Figure;
import unnamed.NoteBoundary;

/**
 * <p>ラベルを平行四辺形の枠で表示します。</p>
 *
 */
public class SlantedLabelView extends ViewBase {

    public SlantedLabelView(ILabelPresentation presentation) {
        hasTab = false;
        shapeOutline = null;
        elementPresentation = null;
        elementPresentation = presentation;
        // The outline must exist before the style setters below, because those overrides call
        // methods on shapeOutline.
        shapeOutline = new NoteBoundary();
        Pnt2d points[] = {
        	new Pnt2d(), new Pnt2d(), new Pnt2d(), new Pnt2d()
        };
        // The four placeholder points get real coordinates in updatePoints.
        shapeOutline = new NoteBoundary(points);
        shapeOutline.setClosed(true);
        addFigure(shapeOutline, true);
        addLinkedFigure((Figure) shapeOutline);
        setLineStyle((byte)1);
        setBorderStyle((byte)7);
        setFillStyle((byte)2);
    }

    @Override
    public void setDepth(int depth) {
        super.setDepth(depth);
        // The outline sits one depth below the view.
        shapeOutline.setDepth(depth - 1);
    }

    private double getLabelWidth() {
        return elementPresentation.getWidth();
    }

    private double getAdjustedHeight(){
    	double height = elementPresentation.getHeight();
    	if(hasTab){
    		// A tab takes 15 from the height, so 40 becomes 25.
    		height -= 15.0;
    	}
        return height;
    }

    @Override
    public void setFillStyle(byte fillStyle) {
        shapeOutline.setFillStyle(fillStyle);
        // Fill is the only style here applied to both the outline and the view itself.
        super.setFillStyle(fillStyle);
    }

    @Override
    public void setBorderStyle(byte borderStyle) {
        shapeOutline.setBorderStyle(borderStyle);
    }

    @Override
    public void setHasTab(boolean hasTab) {
        this.hasTab = hasTab;
    }

    @Override
    public void setCornerRadius(int cornerRadius) {
        shapeOutline.setCornerRadius(cornerRadius);
    }

    @Override
    public void updateGeometry() {
        updatePoints();
    }

    private void updatePoints() {
        Pnt2d location = elementPresentation.getLocation();
        double x = location.getX();
        double y = location.getY();
        double width = getLabelWidth();
        double height = getAdjustedHeight();
        Pnt2d points[] = shapeOutline.getPoints();
        // The top edge is shifted 15 to the right of the bottom edge. At location (100, 50) with
        // width 80, height 40 and no tab, the points are (115, 50), (100, 90), (180, 90) and (195,
        // 50), spanning width plus 15 horizontally.
        points[0].set(x + 15.0, y);
        points[1].set(x, y + height);
        points[2].set(x + width, y + height);
        points[3].set((x + width + 15.0), y);
        // The array from getPoints is edited in place and handed back, so the outline takes the
        // new coordinates.
        shapeOutline.setPoints(points);
    }

    private boolean hasTab;
    private NoteBoundary shapeOutline;
    private IRectPresentation elementPresentation;

    @Override
    public void setLineStyle(byte lineStyle) {
        shapeOutline.setLineStyle(lineStyle);
    }

    @Override
    public void setLineColor(ColorHandler color) {
        shapeOutline.setLineColor(color);
    }
}
