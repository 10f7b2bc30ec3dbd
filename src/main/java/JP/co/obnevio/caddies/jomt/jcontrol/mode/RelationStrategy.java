package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

/**
 * Base of the modes that reshape the selected relation line by dragging: a press on one of its
 * points (indexJ) or segments (indexI) starts the drag, subclasses show the feedback
 * (prepareRelation) and fire the command on release.
 */
public class RelationStrategy extends DiagramMode {

    /** Repaints the view during the drag. */
    protected EditorRepainter painter;

    /** The dragged point (model coordinates, the offset applied). */
    protected Pnt2d point = new Pnt2d();

    /** Where the drag began: the grabbed point of the line (model coordinates). */
    protected Point startPoint = new Point();

    /** The index of the segment grabbed, -1 if none. */
    protected int indexI = -1;

    /** The index of the point grabbed, -1 if none. */
    protected int indexJ = -1;

    /** From the mouse to the grabbed point (model coordinates). */
    protected double offsetX;

    protected double offsetY;

    @Override
    public void setDiagramView(DiagramView view) {
        super.setDiagramView(view);
        // painter is null whenever there is no view. reset checks for this.
        painter = view == null ? null : new EditorRepainter(view);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Only an unlocked view reacts, and only to the left button.
        if (!MouseEventUtil.isLeftButton(e) || diagramView == null || isLocked()) {
            return;
        }
        ModelRef ref = diagramView.getEditor().getTargetModel();
        if (ref == null || !(ref.getPresentation() instanceof IBinaryRelationPresentation)) {
            return;
        }
        IBinaryRelationPresentation relation = (IBinaryRelationPresentation) ref.getPresentation();
        Pnt2d[] points = relation.getAllPoints();
        Pnt2d mouse = toModelPoint(e);
        // The hit tolerance is divided by the view scale. For example, a tolerance of 4 at scale 2
        // becomes 2 model units.
        double tolerance = HIT_TOLERANCE / converter.getScale();
        indexI = -1;
        indexJ = -1;
        // Points are tested before segments, and the first point in range wins.
        for (int j = 0; j < points.length; j++) {
            if (points[j].distance(mouse) <= tolerance) {
                indexJ = j;
                break;
            }
        }
        // A point that may not be dragged falls through to the segment search.
        if (indexJ != -1 && !canDragSegment(relation)) {
            indexJ = -1;
        }
        // The indexJ test in the loop condition skips the segment search once a point is grabbed.
        for (int i = 0; indexJ == -1 && i < points.length - 1; i++) {
            if (Line2D.ptSegDist(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y,
                    mouse.x, mouse.y) <= tolerance) {
                indexI = i;
                break;
            }
        }
        // On a miss the event is left unconsumed.
        if (indexI == -1 && indexJ == -1) {
            return;
        }
        // A grabbed point keeps its distance from the mouse while dragging. A grabbed segment gets
        // a zero offset.
        Pnt2d grabbed = indexJ != -1 ? points[indexJ] : mouse;
        offsetX = grabbed.x - mouse.x;
        offsetY = grabbed.y - mouse.y;
        // The start point is rounded to whole model units.
        startPoint.setLocation((int) Math.round(grabbed.x), (int) Math.round(grabbed.y));
        updateMouseState(e, true);
        // prepareRelation runs only after the indices and the start point are set, since it reads
        // them.
        prepareRelation();
        e.consume();
    }

    /** Whether the point indexJ of the relation may be dragged. */
    protected boolean canDragSegment(IBinaryRelationPresentation presentation) {
        return indexJ >= 0 && indexJ < presentation.getAllPoints().length;
    }

    /** Starts the drag's feedback: the dragged point is where the drag began. */
    protected void prepareRelation() {
        point.x = startPoint.x;
        point.y = startPoint.y;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // A drag with nothing grabbed is ignored.
        if (indexI == -1 && indexJ == -1) {
            return;
        }
        trackDrag(e);
        point.x = converter.toModelX(e.getX()) + offsetX;
        point.y = converter.toModelY(e.getY()) + offsetY;
        painter.refreshDragBuffer();
        painter.flushDragBuffer();
        e.consume();
    }

    /** Scrolls the view when the mouse leaves it while dragging. */
    public void trackDrag(MouseEvent e) {
        dragged = true;
        java.awt.Component c = e.getComponent();
        if (c != null) {
            autoScroll(e, false, false, false, false);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (indexI == -1 && indexJ == -1) {
            return;
        }
        // The base class fires nothing on release; it only ends the drag.
        reset();
    }

    /** Ends the drag: nothing is grabbed and the view is painted anew. */
    protected void reset() {
        indexI = -1;
        indexJ = -1;
        offsetX = 0;
        offsetY = 0;
        updateMouseState(null, false);
        if (painter != null) {
            painter.refreshBuffer();
            painter.flushBuffer();
        }
    }
}
