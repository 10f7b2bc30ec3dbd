package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import java.util.Observable;

import unnamed.BoxFigure;

/**
 * A small box with a label beside it, such as a pin. The label goes to the first of the points
 * {@link #computeLabelPoints} offers around the box.
 */
public class LabelledElement extends PresentationViewBase {

    protected BoxFigure body;

    public LabelledElement(IInputPinPresentation presentation) {
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        setDepth(presentation.getDepth());
        body = new BoxFigure();
        body.setFilled(true);
        body.setModelRef(getModelRef());
        addFigure(body);
        addDependent(body);
        nameLabel = new LabelFigure();
        nameLabel.setAutoSize(true);
        nameLabel.setModelRef(getModelRef());
        addFigure(nameLabel);
        // Called last, since it needs both the body and the label.
        refresh();
    }

    /**
     * The places the label may take, by preference: given the points left of, above the centre
     * of, right of and below the box.
     */
    protected Pnt2d[] computeLabelPoints(Pnt2d left, Pnt2d center, Pnt2d right, Pnt2d bottom) {
        // The order of preference is below, right, left, above; refresh uses only the first.
        return new Pnt2d[] { bottom, right, left, center };
    }

    @Override
    public void refresh() {
        Rectangle2d r = getModelRef().getPresentation().getRect();
        // Without a rectangle nothing moves.
        if (r == null) {
            return;
        }
        body.setBounds(r.x, r.y, r.width, r.height);
        nameLabel.setText(getModelRef().getPresentation().getName());
        // The label's size is read after its text is set.
        double w = nameLabel.width, h = nameLabel.height;
        // For a box at (10,10) sized 20x20 and a 30x10 label: left (-20,10), above (5,0), right
        // (30,10), below (5,30).
        Pnt2d[] points = computeLabelPoints(new Pnt2d(r.x - w, r.y), new Pnt2d(r.getCenterX() - w / 2, r.y - h),
                new Pnt2d(r.getMaxX(), r.y), new Pnt2d(r.getCenterX() - w / 2, r.getMaxY()));
        // An empty array from an override leaves the label where it is.
        if (points.length > 0) {
            nameLabel.setLocation(points[0].x, points[0].y);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (getModelRef().getPresentation().isValid()) {
            refresh();
        }
    }
}
