package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import java.util.Observable;

import unnamed.BoxFigure;

/**
 * The view of a pin on the border of an action: a small box with its name beside it. The name
 * goes to the first of the points {@link #choosePinPoints} offers around the box; refreshing
 * then lays out the subclass's parts ({@link #refreshLayout()}).
 */
public class PinHandle extends PresentationViewBase {

    protected BoxFigure body;

    public PinHandle(IOutputPinPresentation presentation) {
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        setDepth(presentation.getDepth());
        body = new BoxFigure();
        body.setFilled(true);
        body.setModelRef(getModelRef());
        addFigure(body);
        addDependent(body);
        // The name sizes itself to its text, so its width and height below follow the text just
        // set.
        nameLabel = new LabelFigure();
        nameLabel.setAutoSize(true);
        nameLabel.setModelRef(getModelRef());
        addFigure(nameLabel);
        // The constructor calls the overridable refreshLayout. A subclass's fields are not yet
        // initialized when it first runs.
        refresh();
    }

    /**
     * The places the name may take, by preference, given the points west, east, north and south
     * of the box.
     */
    protected Pnt2d[] choosePinPoints(Pnt2d west, Pnt2d east, Pnt2d north, Pnt2d south) {
        // Only the first point is used. The default puts the name below the box; a subclass
        // changes the order to change the place.
        return new Pnt2d[] { south, east, west, north };
    }

    @Override
    public void refresh() {
        Rectangle2d r = getRef().getPresentation().getRect();
        if (r != null) {
            setDepth(getRef().getPresentation().getDepth());
            body.setBounds(r.x, r.y, r.width, r.height);
            // At depth 10 the body goes to 9 and the name to 8.
            body.setDepth(getDepth() - 1);
            nameLabel.setText(getRef().getPresentation().getName());
            nameLabel.setDepth(getDepth() - 2);
            // Read after setText, so the size is that of the new name. A 40 by 12 name beside a
            // box from x 100 to 110, centred at y 55, gives west (60, 49) and east (110, 49).
            double w = nameLabel.width, h = nameLabel.height;
            Pnt2d[] points = choosePinPoints(new Pnt2d(r.x - w, r.getCenterY() - h / 2),
                    new Pnt2d(r.getMaxX(), r.getCenterY() - h / 2), new Pnt2d(r.getCenterX() - w / 2, r.y - h),
                    new Pnt2d(r.getCenterX() - w / 2, r.getMaxY()));
            // An empty choice leaves the name where it was.
            if (points.length > 0) {
                nameLabel.setLocation(points[0].x, points[0].y);
            }
        }
        // Runs even when the presentation has no bounds.
        refreshLayout();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (getRef().getPresentation().isValid()) {
            refresh();
        }
    }
}
