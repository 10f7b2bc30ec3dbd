/*
 * Draws a termination marker as a borderless box crossed by two diagonal lines, all kept in step
 * with an ITerminationPresentation. The constructor binds the presentation, builds the three
 * figures once and calls refresh. Later observer notifications call refresh again only while the
 * presentation is valid. Each refresh copies the presentation's depth, places the box one level
 * below it and the lines two below, then recomputes the box bounds and the cross from the
 * presentation's location and size.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import unnamed.BoxFigure;
import unnamed.Figure;
import unnamed.LineShape;

public class TerminationView extends PresentationViewBase {

    /**
     * Box covering the presentation's bounds; it lists itself, this view and both lines as linked
     * figures.
     */
    private BoxFigure body;

    private LineShape leftLine;

    private LineShape rightLine;

    public TerminationView(IUPresentation pre) {
        // The model reference must be set first, because createBody reads it through getModelRef.
        setModelRef(new ModelRef(pre.getModel(), pre));
        initFigures();
        refresh();
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Notifications about an invalid presentation are dropped, so nothing is laid out from it.
        if (!((ITerminationPresentation) getModelRef().getPresentation())
                .isValid()) {
            return;
        }
        refresh();
    }

    @Override
    public void refresh() {
        setDepth(((ITerminationPresentation) getModelRef()
                .getPresentation()).getDepth());
        updateDepths();
        updatePosition();
    }

    public void updateDepths() {
        int depth = getDepth();
        body.setDepth(depth - 1);
        leftLine.setDepth(depth - 2);
        rightLine.setDepth(depth - 2);
    }

    private void initFigures() {
        // Lines are built before the body because createBody registers leftLine and rightLine as
        // linked figures and would otherwise pass null.
        createLeftLine();
        createRightLine();
        createBody();
        configureStyles();
        configureLines();
    }

    private void createBody() {
        ModelRef ref = getModelRef();
        ITerminationPresentation pre = (ITerminationPresentation) ref
                .getPresentation();
        int mask = 0 | 1 | 4;
        int depth = pre.getDepth();
        // Body shape
        if (body == null) {
            body = new BoxFigure();
            body.setFlags(mask);
            body.setModelRef(ref);
            body.setDepth(depth - 1);
            body.setLineWidth(0.0F);
            body.addLinkedFigure((Figure) body);
            body.addLinkedFigure((Figure) this);
            body.addLinkedFigure((Figure) leftLine);
            body.addLinkedFigure((Figure) rightLine);
            addPrimaryFigure(body, true);
        }
    }

    private void createRightLine() {
        // Right line shape
        if (rightLine == null) {
            Pnt2d[] points = new Pnt2d[2];
            points[0] = new Pnt2d();
            points[1] = new Pnt2d();
            rightLine = new LineShape();
            rightLine.setPoints(points);
            rightLine.setMode(2);
            // Placeholder depth; updateDepths replaces it with the view depth minus two on the
            // first refresh.
            rightLine.setDepth(-2);
            addFigure(rightLine);
        }
    }

    private void createLeftLine() {
        // Left line shape
        if (leftLine == null) {
            Pnt2d[] points = new Pnt2d[2];
            points[0] = new Pnt2d();
            points[1] = new Pnt2d();
            leftLine = new LineShape();
            leftLine.setPoints(points);
            leftLine.setMode(2);
            leftLine.setDepth(-2);
            addFigure(leftLine);
        }
    }

    public void configureStyles() {
        leftLine.setLineType((byte) 2);
        leftLine.setFillType((byte) 2);
        leftLine.setHandleMask((byte) 7);
        rightLine.setLineType((byte) 2);
        rightLine.setFillType((byte) 2);
        rightLine.setHandleMask((byte) 7);
        body.setFillType((byte) 2);
    }

    public void configureLines() {
        leftLine.setSelectionStyle((byte) 2);
        rightLine.setSelectionStyle((byte) 2);
    }

    /**
     * Example: location (10,20), width 30, height 40 puts the box at (10,20) sized 30x40, leftLine
     * from (10,20) to (40,60) and rightLine from (40,20) to (10,60), the two diagonals of the box.
     */
    public void updatePosition() {
        ITerminationPresentation terminationPresentation = (ITerminationPresentation) getModelRef().getPresentation();
        Pnt2d loc = terminationPresentation.getLocation();
        double width = terminationPresentation.getWidth();
        double height = terminationPresentation.getHeight();
        body.setLocation(loc.x, loc.y);
        body.setWidth(width);
        body.setHeight(height);
        // Writes into the point arrays the lines already hold, then passes them back through
        // setPoints so the change is applied.
        Pnt2d[] points = leftLine.getPoints();
        points[0].set(loc.x, loc.y);
        points[1].set(loc.x + width, loc.y + height);
        leftLine.setPoints(points);
        points = rightLine.getPoints();
        points[0].set(loc.x + width, loc.y);
        points[1].set(loc.x, loc.y + height);
        rightLine.setPoints(points);
    }

}
