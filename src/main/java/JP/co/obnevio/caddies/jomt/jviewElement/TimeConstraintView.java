/*
 * Draws a time constraint as an open line with a name label, both driven by an
 * ITimeConstraintPresentation. The constructor binds the presentation, builds the figures and
 * refreshes; observer notifications refresh again only while the presentation is valid. Each
 * refresh copies the depth and rebuilds any missing figure. It then replaces the line's points
 * with the presentation's point list and updates the label from the separate name presentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.Observable;

import unnamed.ColorHandler;
import unnamed.Figure;
import unnamed.LineShape;

public class TimeConstraintView extends PresentationViewBase {

    private LineShape pathLine;

    public TimeConstraintView(ITimeConstraintPresentation pre) {
        // The reference must exist before createFigures, which reads the presentation through it.
        setModelRef(new ModelRef(pre.getModel(), pre));
        createFigures();
        refresh();
    }

    private void createFigures() {
        createPathLine();
        createLabel();
        // configureLine and configureDisplay reapply styles on every createFigures call, while the
        // figures themselves are built only once.
        configureLine();
        configureDisplay();
    }

    private void createPathLine() {
        if (pathLine == null) {
            ITimeConstraintPresentation pre = getPresentation();
            int mask = 0 | 0x100;
            Pnt2d[] points = new Pnt2d[2];
            points[0] = pre.getLocation();
            // The initial line runs 20 units right from the location: location (50,80) gives
            // (50,80) to (70,80); refresh later replaces these points.
            points[1] = new Pnt2d(
                    (pre.getLocation().getX() + 20.0), pre.getLocation()
                            .getY());
            pathLine = new LineShape();
            pathLine.setPoints(points);
            pathLine.setFlags(mask);
            int depth = pre.getDepth();
            pathLine.setDepth(depth - 1);
            pathLine.setModelRef(getModelRef());
            pathLine.setClosed(false);
            pathLine.addLinkedFigure((Figure) pathLine);
            pathLine.addLinkedFigure((Figure) this);
            addPrimaryFigure(pathLine, true);
        }
    }

    private void createLabel() {
        if (nameLabel == null) {
            ITimeConstraintPresentation pre = getPresentation();
            int mask = 0 | 0x40 | 4 | 0x80;
            nameLabel = AppContext.ShapeFactory.createLabel();
            // The label gets its own model reference pointing at the name presentation rather than
            // the view's presentation.
            ModelRef nameRef = new ModelRef(pre.getModel(),
                    pre.getNamePresentation());
            nameLabel.setModelRef(nameRef);
            nameLabel.setFlags(mask);
            nameLabel.setLineWidth(0.0F);
            addFigure(nameLabel);
        }
    }

    public void configureLine() {
        ITimeConstraintPresentation pre = getPresentation();
        pathLine.setFillType((byte) 2);
        pathLine.setLineType((byte) 2);
        pathLine.setHandleMask((byte) 7);
        ColorHandler handler = ModelUpdater.getColorHandler(pre);
        // The label keeps its current colour handler when none is configured.
        if (handler != null) {
            nameLabel.setColorHandler(handler);
        }
        nameLabel.setFillType((byte) 2);
    }

    public void configureDisplay() {
        pathLine.setSelectionStyle((byte) 3);
        nameLabel.setSelectionStyle((byte) 1);
    }

    @Override
    public void update(Observable observable, Object obj) {
        if (!getPresentation().isValid())
            return;
        refresh();
    }

    private ITimeConstraintPresentation getPresentation() {
        return (ITimeConstraintPresentation) getModelRef()
                .getPresentation();
    }

    @Override
    public void refresh() {
        ITimeConstraintPresentation pre = getPresentation();
        setDepth(pre.getDepth());
        createFigures();
        updateDepths();
        updatePoints();
        updateLabel(nameLabel, pre.getNamePresentation());
    }

    private void updatePoints() {
        ITimeConstraintPresentation pre = getPresentation();
        Pnt2d[] points = new Pnt2d[2];
        points[0] = pre.getLocation();
        points[1] = new Pnt2d(
                (pre.getLocation().getX() + 20.0), pre.getLocation()
                        .getY());
        // The line takes the presentation's own point list.
        pathLine.setPoints(pre.getPoints());
    }

    public void updateDepths() {
        int depth = getDepth();
        // With depth 6 the line gets 5 and the label 4.
        pathLine.setDepth(depth - 1);
        nameLabel.setDepth(depth - 2);
    }

}
