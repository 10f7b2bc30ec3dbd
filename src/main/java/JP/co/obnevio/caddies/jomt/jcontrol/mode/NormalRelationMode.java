package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.DiagramElement;
import unnamed.LineShape;

/**
 * Mode that reshapes the selected relation line freely: a point of the line follows the mouse,
 * or a segment is bent at the dragged point; the release fires ModRelationPnts.
 */
public class NormalRelationMode extends RelationStrategy {

    /** The relation reshaped. */
    protected IBinaryRelationPresentation presentation;

    /**
     * The handle grabbed: 0 the first point, 1 the second, 2 the second to last, 3 the last;
     * -1 another bend or a segment.
     */
    protected int endIndex = -1;

    /** The segment grabbed, -1 if a point was. */
    protected int segmentIndex = -1;

    /** The feedback figures shown during the drag. */
    protected List figures = new ArrayList();

    /** Where the grabbed point was dropped. */
    protected Pnt2d anchor;

    @Override
    protected void prepareRelation() {
        super.prepareRelation();
        // RelationStrategy.mousePressed calls prepareRelation only when the target model's
        // presentation is an IBinaryRelationPresentation, so this cast holds.
        presentation = (IBinaryRelationPresentation) diagramView.getEditor().getTargetModel().getPresentation();
        Pnt2d[] points = presentation.getAllPoints();
        int last = points.length - 1;
        // A segment counts as grabbed only when no point was.
        segmentIndex = indexJ == -1 ? indexI : -1;
        // The ends are tested before their neighbours. With 3 points, index 1 is both "1" and
        // "last - 1" and becomes 1. With 2 points, index 1 is the last point and becomes 3.
        if (indexJ == 0) {
            endIndex = 0;
        } else if (indexJ == last) {
            endIndex = 3;
        } else if (indexJ == 1) {
            endIndex = 1;
        } else if (indexJ == last - 1) {
            endIndex = 2;
        } else {
            endIndex = -1;
        }
        // The handle is passed on so that subclasses can build feedback for the end being dragged.
        adjustPoints(points, endIndex);
        for (Iterator i = figures.iterator(); i.hasNext();) {
            canvas.addFigure((DiagramElement) i.next());
        }
    }

    /** Makes the feedback of the line: a polyline through its points. */
    protected void adjustPoints(Pnt2d[] points, int handle) {
        // The figure gets its own point objects, so moving the feedback never changes the
        // relation's points.
        LineShape line = new LineShape(copy(points));
        line.setUpdateMode((byte) 3);
        figures.add(line);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // No drag was prepared (nothing was grabbed, or reset ran), so there is nothing to move.
        if (presentation == null) {
            return;
        }
        trackDrag(e);
        movePoint(e);
        painter.refreshDragBuffer();
        painter.flushDragBuffer();
        e.consume();
    }

    private void movePoint(MouseEvent e) {
        point.x = converter.toModelX(e.getX()) + offsetX;
        point.y = converter.toModelY(e.getY()) + offsetY;
        // The loop iterates over a copy, so handleRelationPoint overrides can add or remove
        // figures while it runs.
        for (Iterator i = new ArrayList(figures).iterator(); i.hasNext();) {
            handleRelationPoint(point.x, point.y, i.next());
        }
    }

    /** Moves a feedback figure to the dragged point. */
    protected void handleRelationPoint(double x, double y, Object figure) {
        if (figure instanceof LineShape) {
            updateLinkPoints(x, y, figure);
        }
    }

    /** The polyline takes the line's points, the grabbed point moved or the grabbed segment bent. */
    protected void updateLinkPoints(double x, double y, Object figure) {
        ((LineShape) figure).setPoints(movedPoints(x, y));
    }

    private Pnt2d[] movedPoints(double x, double y) {
        // Points are rebuilt from the relation's own points on every call, so the feedback never
        // builds on itself. The relation stays unchanged until the command runs.
        Pnt2d[] points = copy(presentation.getAllPoints());
        // A grabbed point is replaced in place. A grabbed segment gets a new bend inserted after
        // its start.
        if (indexJ != -1) {
            points[indexJ] = new Pnt2d(x, y);
        } else if (segmentIndex != -1) {
            // For example, 3 points with segmentIndex 1 give p0, p1, the new point, p2.
            Pnt2d[] bent = new Pnt2d[points.length + 1];
            System.arraycopy(points, 0, bent, 0, segmentIndex + 1);
            bent[segmentIndex + 1] = new Pnt2d(x, y);
            System.arraycopy(points, segmentIndex + 1, bent, segmentIndex + 2, points.length - segmentIndex - 1);
            return bent;
        }
        return points;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (presentation == null) {
            super.mouseReleased(e);
            return;
        }
        // The release position counts even when no drag event came after the last move.
        movePoint(e);
        anchor = new Pnt2d(point.x, point.y);
        // A click without a drag fires no command.
        if (dragged) {
            ModRelationPntsCommand command = new ModRelationPntsCommand();
            command.setPresentation(presentation);
            // A message's ends are set by its activations; other lines end on their boxes' outlines.
            Pnt2d[] points = movedPoints(point.x, point.y);
            setCommandPoints(presentation, presentation instanceof IMessagePresentation ? points
                    : PresentationUtil.adjustPoints(presentation, points), command);
            fireCommand(new CommandEvent(e.getSource(), e.getID(), "ModRelationPnts", command, e.getModifiers()));
        }
        // Clearing presentation makes later drag and release events return early until the next
        // press.
        reset();
        e.consume();
    }

    /**
     * The command takes the new points; an end dropped inside its presentation keeps its place
     * there (relative to the presentation).
     */
    protected void setCommandPoints(IBinaryRelationPresentation presentation, Pnt2d[] points, ModRelationPntsCommand command) {
        command.setPoints(points);
        Rectangle2d source = presentation.getSourceRect();
        // The relative end is set only when the first point itself was dragged and dropped inside
        // the source box.
        if (endIndex == 0 && source != null && source.contains(points[0])) {
            command.setSourceEnd(PresentationUtil.toRelativeX(source, points[0]),
                    PresentationUtil.toRelativeY(source, points[0]));
        }
        Rectangle2d target = presentation.getTargetRect();
        Pnt2d last = points[points.length - 1];
        if (endIndex == 3 && target != null && target.contains(last)) {
            command.setTargetEnd(PresentationUtil.toRelativeX(target, last),
                    PresentationUtil.toRelativeY(target, last));
        }
    }

    @Override
    protected void reset() {
        // Figures leave the canvas before super.reset repaints, so the repaint no longer shows
        // them.
        for (Iterator i = figures.iterator(); i.hasNext();) {
            canvas.removeFigure((DiagramElement) i.next());
        }
        figures.clear();
        presentation = null;
        endIndex = -1;
        segmentIndex = -1;
        super.reset();
    }

    private static Pnt2d[] copy(Pnt2d[] points) {
        Pnt2d[] copy = new Pnt2d[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = new Pnt2d(points[i]);
        }
        return copy;
    }
}
