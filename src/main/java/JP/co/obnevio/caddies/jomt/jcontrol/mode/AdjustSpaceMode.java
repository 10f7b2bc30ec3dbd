/*
 * Lets the user shift diagram presentations along one axis with the mouse and turns the gesture
 * into an AdjustSpaceCommand. A left press records the anchor point and adds two guide lines. Each
 * later move or drag fixes the axis once the pointer is 3 model units away, redraws the guides and
 * asks the subclass to align the second one. It then derives a one-axis offset, collects the
 * presentations that would move and draws a shifted preview of each. A left release after movement
 * fires the command and resets the state; a press and release without movement keeps the gesture
 * open, so click, move, click also works, while a non-left release after movement or Escape
 * cancels. Subclasses supply the command, its name, the figure kind, the alignment and the test
 * for which presentations are affected.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.AdjustSpaceCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.BoxFigure;
import unnamed.CommandEvent;
import unnamed.DiagramElement;
import unnamed.Figure;
import unnamed.LineShape;

public abstract class AdjustSpaceMode extends DiagramMode {
    /**
     * Axis chosen on the first move at least 3 model units from the anchor; null until then and
     * again after a release or cancel.
     */
    protected AlignmentDirection direction;
    private Pnt2d anchorPoint;
    private LineShape primaryGuide;
    private LineShape secondaryGuide;
    /**
     * True while no gesture is in progress; a left press clears it and a release after movement, a
     * cancel or Escape sets it again.
     */
    private boolean idle = true;
    /**
     * Set by the first move after the press; it decides whether a release fires or cancels, or
     * only keeps the gesture open.
     */
    private boolean moved = false;
    /**
     * Presentations and offset from the latest move; a left release hands both to the command.
     */
    private Collection movingPresentations;
    private Vec2d moveOffset;
    /**
     * Preview figures added during moves, kept so they can be taken off the canvas before the next
     * preview and on cleanup.
     */
    private List pendingItems = new ArrayList();

    /**
     * Clicks are only consumed; the gesture is driven by press, move and release.
     */
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    public void mouseReleased(MouseEvent e) {
        // Releases with no gesture in progress pass through untouched.
        if (!idle) {
            if (moved) {
                if (MouseEventUtil.isLeftButton(e)) {
                    // The command is fired inside an update on the view; afterwards every gesture
                    // field is reset so the next left press starts fresh.
                    diagramView.beginUpdate();
                    AdjustSpaceCommand command = createCommand();
                    command.setAnchor(anchorPoint);
                    command.setOffset(moveOffset);
                    command.setTargets(movingPresentations);
                    command.setShiftDown(e.isShiftDown());
                    fireCommand(new CommandEvent(e.getSource(), e.getID(),
                            getCommandName(), command, e.getModifiers()));
                    clearGuides();
                    idle = true;
                    moved = false;
                    anchorPoint = null;
                    direction = null;
                    moveOffset = null;
                    movingPresentations = null;
                    e.consume();
                } else {
                    clearGuides();
                    idle = true;
                    moved = false;
                    anchorPoint = null;
                    direction = null;
                }
            } else {
                // No movement yet: the release is consumed and the mode stays active, so the
                // anchor and guides remain for a click, move, click gesture.
                e.consume();
            }
        }
    }

    protected abstract AdjustSpaceCommand createCommand();

    protected abstract String getCommandName();

    public void mousePressed(MouseEvent e) {
        // Right presses return without consuming the event.
        if (MouseEventUtil.isRightButton(e)) {
            return;
        }
        if (idle) {
            if (!MouseEventUtil.isLeftButton(e)) {
                return;
            }
            // Both guides start without points and get them in mouseMoved; the anchor is stored in
            // model coordinates through the converter.
            diagramView.beginUpdate();
            primaryGuide = new LineShape();
            primaryGuide.setStyle((byte) 2);
            primaryGuide.setLayer(2);
            primaryGuide.setKind(getKind());
            canvas.addFigure(primaryGuide);

            secondaryGuide = new LineShape();
            secondaryGuide.setPriority(2);
            secondaryGuide.setKind(getKind());
            canvas.addFigure(secondaryGuide);

            double diagX = converter.toModelX(e.getX());
            double diagY = converter.toModelY(e.getY());
            anchorPoint = new Pnt2d(diagX, diagY);

            idle = false;
            e.consume();
        }
        // Presses during an open gesture are also consumed but change nothing.
        e.consume();
    }

    public void mouseDragged(MouseEvent e) {
        // Right-button drags are ignored; any other drag is handled exactly like a move.
        if (MouseEventUtil.isRightButton(e)) {
            return;
        }
        mouseMoved(e);
    }

    public void mouseMoved(MouseEvent e) {
        e.consume();
        // Without an anchor no gesture is open, so moves are ignored.
        if (anchorPoint == null) {
            return;
        }
        // moved is set even when the distance check below returns early.
        moved = true;
        double diagX = converter.toModelX(e.getX());
        double diagY = converter.toModelY(e.getY());
        Pnt2d cur = new Pnt2d(diagX, diagY);
        Rectangle2d rect = diagramView.getVisibleRect();
        // The guides reach from the model coordinate of the view origin to the far edges of the
        // visible rectangle.
        double startX = converter.toModelX(0);
        double startY = converter.toModelY(0);
        double endX = rect.getMaxX();
        double endY = rect.getMaxY();
        if (direction == null) {
            // The axis is fixed once: for example anchor (10,10) and pointer (14,12) give
            // HORIZONTAL, so vertical guides are drawn at x = 10 and x = 14.
            if (anchorPoint.distance(cur) < 3) {
                return;
            }
            direction = computeDirection(anchorPoint, cur);
        }
        Pnt2d[] primary = new Pnt2d[] { new Pnt2d(anchorPoint.x, startY),
                new Pnt2d(anchorPoint.x, endY) };
        Pnt2d[] secondary = new Pnt2d[] { new Pnt2d(diagX, startY),
                new Pnt2d(diagX, endY) };
        // A vertical move uses horizontal guides through the y of the anchor and of the pointer
        // instead.
        if (direction == AlignmentDirection.VERTICAL) {
            primary = new Pnt2d[] { new Pnt2d(startX, anchorPoint.y),
                    new Pnt2d(endX, anchorPoint.y) };
            secondary = new Pnt2d[] { new Pnt2d(startX, diagY),
                    new Pnt2d(endX, diagY) };
        }

        // The subclass may move the second guide; the offset below is measured between the first
        // points of the anchor guide and the aligned guide.
        Pnt2d[] aligned = alignPoints(primary, secondary);
        primaryGuide.setPoints(primary);
        secondaryGuide.setPoints(aligned);
        // Preview figures from the previous move are taken off the canvas before new ones are
        // drawn.
        removePendingItems();

        // The offset is null unless the two points share one coordinate; then the collection is
        // empty and no preview is drawn.
        moveOffset = computeOffset(primary[0], aligned[0]);
        movingPresentations = collectAlignedPresentations(primary[0],
                                                          moveOffset);
        for (Iterator iter = movingPresentations.iterator(); iter.hasNext();) {
            IJomtPresentation presen = (IJomtPresentation) iter.next();
            // Paths are previewed as their outer points shifted by the offset; other presentations
            // as a box at their bounds moved by the offset, plus the shifted lifeline for
            // classifier roles.
            if (presen instanceof IPathPresentation) {
                Pnt2d[] points = ((IPathPresentation) presen).getOuterPoints();
                addGuidePoints(points);
            } else {
                Rectangle2d bounds = getPresentationBounds(presen);
                addPendingItem(new BoxFigure(
                    bounds.getMinX() + moveOffset.getX(),
                    bounds.getMinY() + moveOffset.getY(), bounds.getWidth(),
                    bounds.getHeight()));
                if (presen instanceof IClassifierRolePresentation) {
                    IClassifierRolePresentation presen_ = (IClassifierRolePresentation) presen;
                    Pnt2d start_ = presen_.getLifelineLocation();
                    Pnt2d end_ = new Pnt2d(presen_.getCenterX(),
                                           presen_.getLifelineMaxY());
                    addGuidePoints(new Pnt2d[] { start_, end_ });
                }
            }
        }
        updateDragging(e);
        ModeHelper.resetModeState(diagramView);
    }

    /**
     * Builds a new point from each given point and adds moveOffset to that new point, not to the
     * given one, then shows the result as a pending line.
     */
    private void addGuidePoints(Pnt2d... points) {
        Pnt2d[] earray = new Pnt2d[points.length];
        for (int i = 0; i < earray.length; i++) {
            earray[i] = new Pnt2d(points[i]);
            earray[i].add(moveOffset);
        }
        addPendingItem(new LineShape(earray));
    }

    /**
     * Tags the figure with the subclass kind, records it for later removal and adds it to the
     * canvas.
     */
    private void addPendingItem(Figure figure) {
        figure.setKind(getKind());
        pendingItems.add(figure);
        canvas.addFigure(figure);
    }

    /**
     * Returns a vector along one axis only: with (100,0) and (140,0) the y values match, giving
     * (40,0). Null when either point is null, when they are equal or when both coordinates differ.
     */
    private Vec2d computeOffset(Pnt2d pnt1, Pnt2d pnt2) {
        if (pnt1 == null || pnt2 == null || pnt1.equals(pnt2)) {
            return null;
        }
        if (pnt1.getX() == pnt2.getX()) {
            return new Vec2d(0, pnt2.getY() - pnt1.getY());
        } else if (pnt1.getY() == pnt2.getY()) {
            return new Vec2d(pnt2.getX() - pnt1.getX(), 0);
        } else {
            return null;
        }
    }

    /**
     * Applies the subclass test isAffected to every presentation of the diagram except frames and
     * time constraints, and returns an empty set when offset is null. Using a set keeps each
     * presentation once even if it is added twice.
     */
    protected Collection collectAlignedPresentations(Pnt2d pnt, Vec2d offset) {
        Collection aligneds = new HashSet();
        if (offset == null) {
            return aligneds;
        }
        for (Iterator ite = getDiagram().getPresentations().iterator();
                ite.hasNext(); ) {
            IJomtPresentation presen = (IJomtPresentation) ite.next();
            if (presen instanceof IFramePresentation ||
                presen instanceof ITimeConstraintPresentation) {
                continue;
            }
            if (isAffected(presen, pnt, offset)) {
                aligneds.add(presen);
                // On a vertical move, a create message also brings along the father of the
                // activation it targets.
                if (0 != offset.getY() &&
                        presen instanceof IMessagePresentation) {
                    IMessagePresentation msg = (IMessagePresentation) presen;
                    if (msg.isCreateMsgPresentation()) {
                        IActivationPresentation act = (IActivationPresentation) msg.
                                getTargetPresentation();
                        ILabelPresentation parentAct = act.getFather();
                        aligneds.add(parentAct);
                    }
                }
            }
        }

        // On horizontal moves, drop fragments and activations whose owners do not move along
        IJomtPresentation[] presens = (IJomtPresentation[]) aligneds.toArray(new IJomtPresentation[0]);
        // The loop runs over an array copy so entries can be removed from the set while it runs.
        for (int p = 0; p < presens.length; p++) {
            IJomtPresentation presen = presens[p];
            if (0 != offset.getX()) {
                if (presen.getModel() instanceof UInteractionFragment) {
                    UInteractionFragment fragment = (UInteractionFragment)
                                                    presen.getModel();
                    Iterator iterator = fragment.getCovereds().iterator();
                    while (iterator.hasNext()) {
                        UClassifierRole role = (UClassifierRole) iterator.
                                               next();
                        // A fragment stays only if the first presentation of every covered role is
                        // also moving.
                        if (!aligneds.contains(role.getPresentations().get(0))) {
                            aligneds.remove(presen);
                            break;
                        }
                    }
                } else if (presen instanceof IActivationPresentation) {
                    ILabelPresentation father = ((IActivationPresentation)
                            presen).getFather();
                    // An activation without a father is kept; one whose father is not moving is
                    // dropped.
                    if (father != null && !aligneds.contains(father)) {
                        aligneds.remove(presen);
                    }
                }
            }
        }
        return aligneds;
    }

    protected abstract boolean isAffected(IJomtPresentation presen, Pnt2d pnt,
                                          Vec2d offset);

    /**
     * Paths get the smallest box around all their points, starting as a zero-size box at the first
     * point, and with null points the newly constructed Rectangle2d is returned as it is.
     * Rectangle presentations use their own minimum corner and size; everything else uses its
     * bounds rectangle.
     */
    protected Rectangle2d getPresentationBounds(IJomtPresentation presen) {
        if (presen instanceof IPathPresentation) {
            Rectangle2d aBounds = new Rectangle2d();
            boolean first = true;
            Pnt2d[] points = ((IPathPresentation) presen).getAllPoints();
            if (points != null) {
                for (int i = 0; i < points.length; i++) {
                    Pnt2d pt = points[i];
                    if (first) {
                        aBounds.setRect(pt.x, pt.y, 0, 0);
                        first = false;
                    } else {
                        aBounds.add(pt);
                    }
                }
            }
            return aBounds;
        } else if (presen instanceof IRectPresentation) {
            IRectPresentation rect = (IRectPresentation) presen;
            return new Rectangle2d(rect.getMinX(), rect.getMinY(),
                                   rect.getWidth(), rect.getHeight());
        } else {
            return presen.getBoundsRect();
        }
    }

    /**
     * Undoes everything a gesture put on screen: both guides, the preview figures, the view
     * overlay, the editor highlight and the selection.
     */
    private void clearGuides() {
        canvas.removeFigure(primaryGuide);
        canvas.removeFigure(secondaryGuide);
        removePendingItems();
        diagramView.clearOverlay();
        diagramView.getEditor().clearHighlight();
        diagramView.clearSelection();
    }

    /**
     * Takes each recorded preview figure off the canvas.
     */
    private void removePendingItems() {
        for (Iterator iter = pendingItems.iterator(); iter.hasNext();) {
            DiagramElement item = (DiagramElement) iter.next();
            canvas.removeFigure(item);
        }
    }

    protected abstract Pnt2d[] alignPoints(Pnt2d[] primary,
                                           Pnt2d[] secondary);

    /**
     * Picks VERTICAL only when the y change is strictly larger than the x change; a tie such as
     * (3,3) gives HORIZONTAL.
     */
    private AlignmentDirection computeDirection(Pnt2d anchor, Pnt2d cur) {
        double centerDeltaX = cur.getX() - anchor.getX();
        double deltaY = Math.abs(cur.getY() - anchor.getY());

        if (deltaY > Math.abs(centerDeltaX)) {
            return AlignmentDirection.VERTICAL;
        } else {
            return AlignmentDirection.HORIZONTAL;
        }
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // Escape cancels the gesture the same way a non-left release does, without firing a
        // command.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            clearGuides();
            idle = true;
            moved = false;
            anchorPoint = null;
            direction = null;
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    protected abstract byte getKind();
}
