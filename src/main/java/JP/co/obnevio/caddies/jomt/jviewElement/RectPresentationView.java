/*
 * A view built around one filled RectFigure, which serves as its main figure. updateLayout copies
 * location, width and height from the IRectPresentation. When hasLabel is set, the label height is
 * taken off the height. The depth, corner, color, fill and draw setters are forwarded to the
 * rectangle; only setDepth and setDrawMode also call the base class.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import unnamed.ColorHandler;
import unnamed.Figure;
import unnamed.RectFigure;

/**
 * Represents the base presentation of a rectangular shape. <BR>
 */
public class RectPresentationView extends ViewBase {

    /** ラベルの有無がtrueの場合true */
    private boolean hasLabel = false;

    /** 矩形フィギュア */
    private RectFigure rectFigure;

    private IRectPresentation presentation;

    /**
     * Initializes a new Presentation of model.
     * @param presentation presentation
     */
    public RectPresentationView(IRectPresentation presentation) {

        this.presentation = presentation;

        // The rectangle must exist before the setter calls below, because the overridden setters
        // write straight to rectFigure.
        rectFigure = new RectFigure();
        rectFigure.setFillEnabled(true);
        addFigure(rectFigure, true);
        setMainFigure((Figure) rectFigure);
        setFillMode((byte) 1);
        setColorMode((byte) 7);
        setDrawMode((byte) 2);
    }

    @Override
    public void setDepth(int depth) {
        super.setDepth(depth);
        // The rectangle sits one level below the view's own depth.
        rectFigure.setDepth(depth - 1);
    }

    @Override
    public void setCornerRadius(int cornerRadius) {
        rectFigure.setCornerRadius(cornerRadius);
    }

    @Override
    public void updateLayout() {
        updateFigureBounds();
    }

    @Override
    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    private double getPresentationWidth() {
        return presentation.getWidth();

    }

    private double getPresentationHeight() {
        double height = presentation.getHeight();
        // When hasLabel is true, the presentation must also implement ILabelPresentation, or this
        // cast fails. A height of 100 with a label 20 high gives a figure 80 high.
        if (hasLabel) {
            // ラベル部分の高さを除く
            height -= ((ILabelPresentation) presentation).getLabelHeight();
        }
        return height;
    }

    private void updateFigureBounds() {
        Pnt2d location = presentation.getLocation();
        // Bounds are applied only when updateLayout runs, not when the presentation changes.
        rectFigure.setLocation(location.x, location.y);
        rectFigure.setWidth(getPresentationWidth());
        rectFigure.setHeight(getPresentationHeight());
    }

    @Override
    public void setDrawMode(byte pointerLocation) {
        rectFigure.setDrawMode(pointerLocation);
        super.setDrawMode(pointerLocation);
    }

    @Override
    public void setColorMode(byte number) {
        rectFigure.setColorMode(number);

    }

    @Override
    public void setFillMode(byte number) {
        rectFigure.setFillMode(number);

    }

    @Override
    public void setColor(ColorHandler figureColor) {
        rectFigure.setColor(figureColor);

    }

}
