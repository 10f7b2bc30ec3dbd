/*
 * Draws a model presentation in package form, with a small triangle to the right of the name.
 * initialize builds the package figures, creates the triangle once through updateContainerBounds,
 * and then styles, lays out and layers it. The triangle's corners and the name figure's size are
 * recomputed in removeMiniIconsFromList from the presentation's location, width and name size. A
 * static array set through setCachedArguments is returned to every instance by getSharedValues.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;

import java.util.Observable;

import unnamed.Figure;
import unnamed.NoteBoundary;

/**
 * モデルのビューです。名前の横に三角形を描画します。
 */
public class ModelPresentationView extends PackageFigure {

    /**
     * Three-point outline for the triangle; reset, onLayoutDone and updateFigureDepth call methods
     * on it, so it must be created before they run.
     */
    private NoteBoundary triangle;

    // ビュー間で共有する値
    private static Object[] cachedArguments;

    public ModelPresentationView(IModelPresentation prsnt) {
        super(prsnt);
    }

    /*
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable o, Object arg) {
        if (!((IModelPresentation) getModelRef()
                .getPresentation()).isValid()) {
            return;
        }
        refresh();
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PackageFigure#updateFigureDepth()
     */
    @Override
    public void updateFigureDepth() {
        super.updateFigureDepth();
        // The triangle sits one below the view depth; depth 5 places it at 4.
        triangle.setDepth(getDepth() - 1);
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PackageFigure#initialize()
     */
    @Override
    public void initialize() {
        createBodyFigure();
        createNameFigure();
        createLabelFigure();

        createOutlineFigure();
        createIconFigure();

        // Runs before reset, onLayoutDone and updateFigureDepth, which all use the triangle.
        updateContainerBounds();
        createStereotypeViews();
        updateHyperlinks();

        reset();
        onLayoutDone();
        updateFigureDepth();

    }

    private void updateContainerBounds() {
        // Created only once; the points start at default values and get real coordinates in
        // removeMiniIconsFromList.
        if (triangle == null) {
            Pnt2d[] p = new Pnt2d[3];
            p[0] = new Pnt2d();
            p[1] = new Pnt2d();
            p[2] = new Pnt2d();

            triangle = new NoteBoundary(p);
            triangle.setLineWidth(1);
            // Registered as selectable and linked to itself and this view, the same pattern
            // NodeInstanceView uses for its frame and outline.
            addSelectableFigure((Figure) triangle);
            triangle.addLinkedFigure((Figure) triangle);
            triangle.addLinkedFigure((Figure) this);
            addFigure(triangle);
        }
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PackageFigure#onLayoutDone()
     */
    @Override
    public void onLayoutDone() {
        super.onLayoutDone();
        triangle.setDrawMode((byte) 2);
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PackageFigure#reset()
     */
    @Override
    public void reset() {
        super.reset();

        triangle.setLineColorMode((byte) 2);
        triangle.setLineStyle((byte) 7);
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PackageFigure#removeMiniIconsFromList()
     */
    @Override
    protected void removeMiniIconsFromList() {
        IModelPresentation mp = (IModelPresentation) getModelRef()
                .getPresentation();
        Pnt2d pos = mp.getLocation();
        nameFigure.setLocation(pos.x, pos.y);

        // The triangle's own point array is edited in place and then passed back.
        Pnt2d[] containerPoints = triangle.getPoints();

        int md = 5;
        // With md 5, d is (int)(2.5 + 2.0) = 4, half the triangle's base width.
        int d = (int) (md / 2.0 + 2.0);

        double centerPos = pos.x;

        // Inside the body, the name takes 40% of the width; width 200 at x 10 gives a name width
        // of 80 and a centre at 10 + 80 - 5 - 4 = 81.
        if (mp.isWithinBodyName()) {
            double w = mp.getWidth() * 0.4;
            nameFigure.setWidth(w);
            nameFigure.setHeight(15.0);
            centerPos += mp.getWidth() * 0.4 - md - d;
        } else {
            // Outside the body, the name width w plus 14 is used and the centre sits at x + w + 6;
            // w 60 at x 10 gives a centre of 76.
            double w = mp.getNameAndStereotypeWidth();
            double rightOverhang = 1.0;
            double marign = 0.0;
            nameFigure.setWidth(w + 2 * md + d);
            nameFigure.setHeight(mp.getNameAndStereotypeHeight());
            centerPos += w + md + marign + rightOverhang;
        }
        // The apex is at y + 4 and the base at y + 11, spanning centre ± 4; y 20 gives (c, 24), (c
        // - 4, 31), (c + 4, 31).
        containerPoints[0].set(centerPos, pos.y + md - 1);
        containerPoints[1].set(centerPos - d, pos.y + 15 - md + 1);
        containerPoints[2].set(centerPos + d, pos.y + 15 - md + 1);

        triangle.setPoints(containerPoints);
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PackageFigure#getSharedValues()
     */
    @Override
    protected Object[] getSharedValues() {
        // Returns the static array, common to all instances, which stays null until
        // setCachedArguments is called.
        return cachedArguments;
    }

    /**
     * ビュー間で共有する値を設定します。
     * 
     * @param cc
     *            共有する値
     */
    public static void setCachedArguments(Object[] cc) {
        // Replaces the value seen by every instance at once.
        cachedArguments = cc;
    }

}
