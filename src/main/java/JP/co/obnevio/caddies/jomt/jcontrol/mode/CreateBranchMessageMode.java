package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.Figure;

/**
 * Base of the modes that draw a branch message on a sequence diagram: a press on a message
 * that can have branches makes it the branch source; the new message leaves from the source's
 * start point, steps aside by the branch width and runs to the pointer; subclasses create it
 * on release (endAction).
 */
public class CreateBranchMessageMode extends CreateMessageMode {

    /** The message the new one branches from. */
    protected IMessagePresentation sourcePresentation;

    /** The guide figures shown on the canvas. */
    protected GuideHandler guideHandler = new GuideHandler();

    public CreateBranchMessageMode() {
        // the guide arrow is made and styled by the subclass when the pointer first moves
        arrowShape = null;
    }

    @Override
    public void mousePressed(MouseEvent me) {
        updateMouseState(me, true);
        // While a source is held, further presses neither replace it nor are consumed.
        if (isLocked() || !MouseEventUtil.isLeftButton(me) || sourcePresentation != null) {
            return;
        }
        IJomtPresentation pressed = findPresentationAt(me);
        if (pressed instanceof IMessagePresentation
                && ((IMessagePresentation) pressed).canBeParentMessageOfBranch()) {
            sourcePresentation = (IMessagePresentation) pressed;
            // The first end is the presentation the source message is sent from, not the message;
            // any earlier target is dropped.
            presentations[0] = (IJomtPresentation) sourcePresentation.getSourcePresentation();
            presentations[1] = null;
            // Only a press that picks a source is consumed; other presses pass on.
            me.consume();
        }
    }

    /**
     * The guide from the branch source's start point: aside by the branch width toward the
     * pointer at the pointer's height, then to the pointer.
     */
    public Pnt2d[] computeArrowPoints(MouseEvent me) {
        // Copied so the guide never shares the message's own point.
        Pnt2d start = new Pnt2d(sourcePresentation.getAllPoints()[0]);
        Pnt2d end = toModelPoint(me);
        double width = MessagePresentation.getBranchMessageDefaultWidth();
        // The bend is one branch width to the side the pointer is on; with start x 100 and pointer
        // x 80 it sits at 100 minus the width. Equal x goes right.
        Pnt2d bend = new Pnt2d(end.x >= start.x ? start.x + width : start.x - width, end.y);
        return new Pnt2d[] {start, bend, end};
    }

    /** The bend points of the message (the guide without its ends). */
    public Pnt2d[] toMessagePoints(Pnt2d[] points) {
        // Drops the first and last points; fewer than three points give no bends, and three give
        // one.
        return points.length <= 2 ? new Pnt2d[0] : copy(Arrays.copyOfRange(points, 1, points.length - 1));
    }

    /** The points the command takes: the branch point first, then the guide's other points. */
    public List toBranchPoints(Pnt2d[] points) {
        // A fresh list of copied points that the caller may change.
        return new ArrayList(Arrays.asList(copy(points)));
    }

    /** The target is the presentation under the guide's end that can take the message; else none. */
    public void updateTarget(MouseEvent me) {
        IJomtPresentation candidate = null;
        // Stops at the first fit in findPresentations order; the source message and its sender are
        // never targets.
        for (Iterator i = findPresentations(me, getModeType()).iterator(); i.hasNext() && candidate == null;) {
            IJomtPresentation p = resolveTarget(i.next());
            if (p != null && p != presentations[0] && p != sourcePresentation && isTargetPresentation(p, me)) {
                candidate = p;
            }
        }
        // Null when nothing fits, clearing an earlier target.
        presentations[1] = candidate;
    }

    /** Takes the target under the pointer; with select, it joins the selection too. */
    public void confirmTarget(MouseEvent me, boolean select) {
        updateTarget(me);
        // The target joins the selection at most once.
        if (select && presentations[1] != null && !selections.contains(presentations[1])) {
            selections.add(presentations[1]);
        }
    }

    /** Highlights the source and the target found, as asked. */
    public void updateHighlight(MouseEvent me, boolean source, boolean target, boolean clearSource, boolean clearTarget) {
        if (source && presentations[0] != null) {
            highlightEnd(presentations[0], 0);
        }
        if (target && presentations[1] != null) {
            highlightEnd(presentations[1], 1);
        }
    }

    /** Whether the presentation can take the message at the guide's end. */
    protected boolean isTargetPresentation(IJomtPresentation presentation, MouseEvent me) {
        return isValidSource(presentation) && presentation.getBoundsRect().contains(toModelPoint(me));
    }

    /** Drops the branch source, the guides and the ends. */
    public void clear() {
        // Guides go first, then the ends are reset, then the canvas repaints.
        guideHandler.clearGuides();
        sourcePresentation = null;
        arrowShape = null;
        reset();
        if (canvas != null) {
            canvas.repaint();
        }
    }

    @Override
    public void detach() {
        // Clears before super.detach so guides are removed through the canvas field as it stands
        // before detaching.
        clear();
        super.detach();
    }

    private static Pnt2d[] copy(Pnt2d[] points) {
        Pnt2d[] copy = new Pnt2d[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = new Pnt2d(points[i]);
        }
        return copy;
    }

    /** The guide figures of the mode, shown on its canvas until cleared. */
    protected class GuideHandler {

        private final List<Figure> guides = new ArrayList<Figure>();

        public void addGuide(Figure guide) {
            // Guides are kept only when added to a canvas, so the list holds only shapes that were
            // shown.
            if (guide != null && canvas != null) {
                guides.add(guide);
                canvas.addShape(guide);
            }
        }

        public void clearGuides() {
            // Without a canvas the shapes are not removed, but the list is still emptied.
            DiagramCanvas c = canvas;
            for (Figure guide : guides) {
                if (c != null) {
                    c.removeShape(guide);
                }
            }
            guides.clear();
        }
    }
}
