package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;

import unnamed.BaseFigure;
import unnamed.NoteBoundary;

/**
 * View of a pseudo state in the shape of its kind, on the box of RectPresentationView2 (which
 * stays its outline for the mouse): a history is a circle with H (H* when deep); a choice, a
 * decision or a merge is a diamond.
 */
public class PseudoStateView extends RectPresentationView2 {

    private NoteBoundary diamond;

    public PseudoStateView(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    public void refresh() {
        super.refresh();
        IRectPresentation presentation = (IRectPresentation) getModelRef().getPresentation();
        // History kinds reuse the inherited shape as a circle and return early, so no diamond
        // figure is ever created for them.
        if (presentation instanceof IDeepHistoryPresentation || presentation instanceof IShallowHistoryPresentation) {
            ((BaseFigure) shape).setShapeType(BaseFigure.SHAPE_ELLIPSE);
            shape.setLineWidth(1);
            shape.setFilled(true);
            shape.setText(presentation instanceof IDeepHistoryPresentation ? "H*" : "H");
            return;
        }
        Rectangle2d r = presentation.getRect();
        // The diamond is created on the first refresh and reused; later refreshes only reshape and
        // recolour it.
        if (diamond == null) {
            diamond = new NoteBoundary();
            diamond.setModelRef(getModelRef());
            addFigure(diamond, true);
        }
        // Corners are the midpoints of the box's sides, top, right, bottom, left; a box at (0,0),
        // 40 by 20, gives (20,0), (40,10), (20,20), (0,10).
        diamond.setPoints(new Pnt2d[] {new Pnt2d(r.getCenterX(), r.y), new Pnt2d(r.getMaxX(), r.getCenterY()),
            new Pnt2d(r.getCenterX(), r.getMaxY()), new Pnt2d(r.x, r.getCenterY())});
        diamond.setFillColor(ModelUpdater.getFillColor(presentation));
        diamond.setFilled(true);
        diamond.setDepth(getDepth() - 1);
        // The inherited box is neither drawn nor filled, so only the diamond shows, but it stays
        // as the outline for the mouse.
        shape.setDrawn(false);
        shape.setFilled(false);
    }
}
