/*
 * Places an input pin's label according to the side of its parent that the pin sticks out of. The
 * checks run in order: left edge, then right edge, then top. The first one that matches returns
 * its pair of the candidate points passed in. When none matches, for example when the pin lies
 * below the parent or within it, the result is bottom, then right.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;

/**
 * 入力ピンクラスです。
 * 
 *
 */
public class InputPinView extends LabelledElement {

    /**
     * <p>「InputPin」のインスタンスを構築します。</p>
     *
     * @param presentation 「InputPin」のプレゼンテーションインスタンス
     */
    public InputPinView(IInputPinPresentation presentation) {
        super(presentation);
    }

    @Override
    protected Pnt2d[] computeLabelPoints(
        Pnt2d left, Pnt2d center, Pnt2d right, Pnt2d bottom) {
        // Uses the pin's bounds and its parent's bounds from the model, so the parent presentation
        // must be available.
        IPinPresentation pinPre = (IPinPresentation) getModelRef().getPresentation();
        ILabelPresentation parentPre = pinPre.getParentPresentation();
        Pnt2d [] labelPoints = new Pnt2d[0];

        //入力ピンの座標が親オブジェクトの座標を超えているかの判定
        if (pinPre.getMinX() < parentPre.getMinX()) {
            labelPoints = new Pnt2d[]{left, center};

        } else if (pinPre.getMaxX() > parentPre.getMaxX()) {
            labelPoints = new Pnt2d[]{center, left};

        } else if (pinPre.getMinY() < parentPre.getMinY()) {
            labelPoints = new Pnt2d[]{right, bottom};
        } else {
            labelPoints = new Pnt2d[]{bottom, right};
        }

        return labelPoints;
    }

}
