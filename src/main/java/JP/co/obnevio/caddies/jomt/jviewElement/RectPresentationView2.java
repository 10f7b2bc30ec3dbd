/*
 * Draws a rect presentation as a box figure, using BoxFigure2 when the presentation's rectangle
 * style is "round" and BoxFigure otherwise. initialize creates the shape, or replaces it when its
 * class no longer matches the style, and then reapplies style and layer. refresh sets depth, runs
 * initialize, then applies the style fill color, stroke, corner radius, location and size. update
 * ignores invalid presentations, and hit testing goes through the shape.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;

import java.util.Observable;

import unnamed.Bounds;
import unnamed.BoxFigure;
import unnamed.BoxFigure2;
import unnamed.Figure;

public class RectPresentationView2 extends PresentationViewBase {

	protected Bounds shape;

	public RectPresentationView2(IRectPresentation presentation)
	{
		super();
		// The reference carries only the presentation, with a null model.
		setModelRef(new ModelRef(null, presentation));
		setDepth(presentation.getDepth());

		initialize();
		refresh();
	}

	public void initialize()
	{
		// Rebuild cases: no shape yet, round style but a BoxFigure shape, or non-round style but a
		// BoxFigure2 shape; the old figure is removed before the new one is added.
		if(shape == null){
			createShape();
		}else if(isRoundRectangle()) {
			if(shape instanceof BoxFigure) {
				removeFigure(shape);
				createShape();
			}
		}else {
			if(shape instanceof BoxFigure2) {
				removeFigure(shape);
				createShape();
			}
		}
		updateShapeStyle();
		updateShapeLayer();
	}

	private void createShape()
	{
		IRectPresentation presentation = (IRectPresentation) getModelRef().getPresentation();

		int depth = presentation.getDepth();

		Pnt2d position = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();

		// Width and height are set through the concrete type chosen by the style.
		if(isRoundRectangle()) {
			shape = new BoxFigure2();
			((BoxFigure2)shape).setWidth(width);
			((BoxFigure2)shape).setHeight(height);
		}else {
			shape = new BoxFigure();
			((BoxFigure)shape).setWidth(width);
			((BoxFigure)shape).setHeight(height);
		}
		shape.setLocation(position.x, position.y);

		shape.setLineWidth(2);
		shape.setLineStyle(0 | 1 | 4);

		// The shape sits one depth level below the view.
		shape.setDepth(depth-1);
		shape.setModelRef(getModelRef());
		shape.setFilled(true);
		shape.setLineStyle((byte) 0);
		shape.setOwner((Figure) shape);
		shape.setOwner((Figure) this);
		addFigure(shape,true);
	}

	public void updateShapeStyle()
	{
		RectPresentation presentation = (RectPresentation)getModelRef().getPresentation();
		shape.setBorderStyle((byte) 2);
		shape.setLineColor(ModelUpdater.getLineColor((LinePresentation2)presentation));
		shape.setPattern((byte) 2);
		// refresh later replaces this fill color with the "isfilled.color" style color.
		shape.setFillColor(ModelUpdater.getFillColor(presentation));
		shape.setShadow((byte) 7);
	}

	public void updateShapeLayer()
	{
		shape.setLineStyle((byte) 3);
	}

	public void updateShapeStroke()
	{
		IRectPresentation presentation = (IRectPresentation) getModelRef().getPresentation();
		shape.setStrokeWidth(5);
		shape.setStrokeStyle(ModelUpdater.getStrokeStyle(presentation));
	}

	public void updateCornerRadius()
	{
		IRectPresentation presentation = (IRectPresentation) getModelRef().getPresentation();
		shape.setCornerRadius(ModelUpdater.getCornerRadius(presentation));
	}

	public void updateDepth()
	{
		int aDepth = getDepth();
		shape.setDepth(aDepth - 1);
	}

	@Override
	public boolean intersects(Rectangle2d rectangle)
	{
		// An empty rectangle counts as hitting; with no shape, nothing is hit.
		if(rectangle.isEmpty()){
			return true;
		}

		if(shape == null){
			return false;
		}

		if ((shape.intersects(rectangle)))
			return true;
		return false;
	}

	public boolean isShapeFilled(){
		return shape.isFilled();
	}


	@Override
	public void update(Observable observable, Object object)
	{
		IRectPresentation presentation = (IRectPresentation)getModelRef().getPresentation();
		if (!presentation.isValid())
		{
			return;
		}
		refresh();
	}

	@Override
	public void refresh()
	{
		IRectPresentation presentation = (IRectPresentation) getModelRef().getPresentation();
		// Depth is applied before initialize; a shape rebuilt there takes its depth from the
		// presentation again in createShape.
		setDepth(presentation.getDepth());
		updateDepth();
		initialize();

		Pnt2d position = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();

		// The fill here comes from the "isfilled.color" style entry, overriding the color set in
		// updateShapeStyle.
		shape.setFillColor(ModelUpdater.getStyleColor(presentation, "isfilled.color"));
		updateShapeStroke();
		updateCornerRadius();

		shape.setLocation(position.x, position.y);
		// Only the round shape also receives explicit bounds along with width and height.
		if(isRoundRectangle()) {
			((BoxFigure2)shape).setWidth(width);
			((BoxFigure2)shape).setHeight(height);
			((BoxFigure2)shape).setBounds(position.x,position.y,width,height);
		}else {
			((BoxFigure)shape).setWidth(width);
			((BoxFigure)shape).setHeight(height);
		}
	}

	private boolean isRoundRectangle() {
		// A null style compares unequal, so the shape is treated as a plain rectangle.
		if("round".equals(ModelUpdater.getRectangleStyle((IRectPresentation) getModelRef().getPresentation()))) {
			return true;
		}
		return false;
	}
}
