/*
 * Works out where dragged mind-map topics would land: which topic becomes their parent, on which
 * side, and at which child index. findDropTarget runs three hit tests in order (beside the
 * source's current parent, next to a leaf, then near or on any listed topic) and falls back to the
 * nearest topic on the proper side. Each test writes the shared fields targetTopic, positionLeft,
 * childIndex and anchorY. updateDropGuide, isSameDropTarget and createMoveCommand then read these
 * fields, so setTopics and findDropTarget must run before them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMMtopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.LineShape;
import unnamed.BoxFigure;

/**
 * マインドマップのドラッグ処理のヘルパークラス.
 * 
 * 該当トピックと位置をドラッグ位置から特定し、 該当トピックの親の、該当トピックの子トピック中の位置を計算する。
 */
public class MindMapDropHelper {
    /**
     * Vertical position where the guide box is placed; negative infinity until a drop position is
     * computed.
     */
    private double anchorY = Double.NEGATIVE_INFINITY;
    /**
     * Side of the target the drop lands on; isWithinDropArea and getChildTopicsOnSide read it, so
     * it must be set before they are called.
     */
    private boolean positionLeft = false;
    /**
     * Insert position among the target's children; -1 until a target is first found.
     */
    private int childIndex = -1;

    private void setAnchorY(double y) {
        anchorY = y;
    }

    /**
     * 現在のドロップの左側にあるか.
     */
    public boolean isLeftSide() {
        return positionLeft;
    }

    /**
     * 現在のドロップのインデックス位置を返す.
     */
    public int getChildIndex() {
        return childIndex;
    }

    /**
     * Parent chosen by the last findDropTarget call, or null if none was found.
     */
    private IMMTopicPresentation targetTopic = null;

    /**
     * Topics from the last setTopics call whose isShowWithFolded is true, minus the excluded list;
     * leafTopics holds the subset with no children.
     */
    private List allTopics = new ArrayList();

    private List leafTopics = new ArrayList();

    public void clearTopics() {
        allTopics.clear();
        leafTopics.clear();
    }

    /**
     * Rebuilds both lists from scratch. Non-topic objects are skipped, and everything in children
     * is then removed from both lists, so those topics are never offered as targets. A null
     * children list leaves both lists unfiltered.
     */
    public void setTopics(List<?> s, List children) {
        clearTopics();
        for (Object o : s) {
            if (o instanceof IMMTopicPresentation) {
                IMMTopicPresentation mmp = (IMMTopicPresentation) o;
                if (!mmp.isShowWithFolded()) {
                    continue;
                }
                if (mmp.getChildren().isEmpty()) {
                    leafTopics.add(mmp);
                }
                allTopics.add(mmp);
            }
        }
        if (children != null) {
            allTopics.removeAll(children);
            leafTopics.removeAll(children);
        }
    }

    /**
     * Shared empty list, so that isWithinDropArea tests leaf topics with the childless margins.
     */
    private static final List noTopics = new ArrayList(1);

    /**
     * Keeps the source beside its current parent. On success the target is that parent, the index
     * is the source's current index, and the guide anchors at the source's top. A null source, or
     * a source with no parent, never matches.
     */
    private boolean checkChildSide(IMMTopicPresentation source, Pnt2d argpos) {
        if (source == null) {
            return false;
        }
        if (source.getParent() == null) {
            return false;
        }

        // Vertical tolerance of 5 units: with the source spanning y 100..130, y 135 passes and y
        // 140 fails.
        if (source.getMinY() - 5 > argpos.y
                || argpos.y > source.getMaxY() + 5) {
            return false;
        }

        positionLeft = source.isPositionLeft();
        IMMTopicPresentation p = source.getParent();
        double x1;
        double x2;
        // For a right-side source the band runs from the parent's right edge plus its gap to 16000
        // units past the source; a left-side source mirrors this leftward.
        if (!positionLeft) {
            x1 = p.getMaxX() + MindMapUtil.getGap(p);
            x2 = source.getMaxX() + 16000;
        } else {
            x1 = source.getMinX() - 16000;
            x2 = p.getMinX() - MindMapUtil.getGap(p);
        }
        if (x1 < argpos.x && argpos.x < x2) {
            targetTopic = source.getParent();
            childIndex = source.getParent().getChildren().indexOf(source);
            setAnchorY(source.getMinY());
            return true;
        } else {
            return false;
        }
    }

    /**
     * positionLeft is set from the leaf before the area test, because that test widens outward on
     * that side. With the empty list, the area is a band from the leaf's centre to 11000 units
     * beyond it on its side, padded 5 vertically.
     */
    private boolean checkLeafTopics(IMMTopicPresentation source, Pnt2d pt) {
        for (IMMTopicPresentation p : (List<IMMTopicPresentation>) leafTopics) {
            positionLeft = isPointLeftOf(pt, p);
            if (isWithinDropArea(p, noTopics, pt, 11000) == false) {
                continue;
            }
            if (isDropOnTopic(p, source, pt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * First pass: for a non-root topic within 5 units of the point, the candidate parent is the
     * topic's parent. It becomes the topic itself when the point lies inside its bounds on the
     * outer half (the right half for a right-side topic, the left half for a left-side one). The
     * second pass tries each topic that has children as the parent.
     */
    private boolean checkAllTopics(IMMTopicPresentation source, Pnt2d pt) {
        for (IMMTopicPresentation p : (List<IMMTopicPresentation>) allTopics) {
            if (p.getParent() == null || isNearTopic(p, pt) == false) {
                continue;
            }
            IMMTopicPresentation p1 = p.getParent();
            if (p.getBoundsRect().contains(pt)) {
                if ((p.isPositionRight() && p.getCenterX() <= pt.getX())
                        || (p.isPositionLeft() && p.getCenterX() >= pt.getX())) {
                    p1 = p;
                }
            }
            if (isDropOnTopic(p1, source, pt)) {
                return true;
            }
        }
        for (IMMTopicPresentation p : (List<IMMTopicPresentation>) allTopics) {
            if (p.getChildren().isEmpty()) {
                continue;
            }
            if (isDropOnTopic(p, source, pt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * @param source
     *            null can be specified.
     * @param pt
     *            drop position
     * @return drop target topic, or null
     */
    public IMMTopicPresentation findDropTarget(IMMTopicPresentation source,
            Pnt2d pt) {
        // Cleared so that a target from an earlier call is not reused; childIndex and anchorY are
        // not reset here.
        targetTopic = null;
        // The checks stop at the first success, and each one sets targetTopic itself, so the empty
        // branches only decide which check ran.
        if (checkChildSide(source, pt) == true) {
        } else if (checkLeafTopics(source, pt) == true) {
        } else if (checkAllTopics(source, pt) == true) {
        }
        // Fallback: take the nearest topic. If it is not a root and the point lies horizontally
        // within it, its parent becomes the target instead.
        if (targetTopic == null) {
            targetTopic = findNearestTopic(source, pt);
            if (targetTopic != null
                    && targetTopic.isTop() == false
                    && (pt.x > targetTopic.getMinX() && pt.x < targetTopic
                            .getMaxX())) {
                targetTopic = targetTopic.getParent();
            }
            // Recomputed for the final target; a null target gives false.
            positionLeft = isPointLeftOf(pt, targetTopic);
            if (targetTopic != null) {
                List children = getChildTopicsOnSide(targetTopic);
                setDropPosition(targetTopic, source, children, pt);
            }
        }
        return targetTopic;
    }

    /**
     * Picks the candidate whose centre is closest to the point by Euclidean distance. Left-side
     * topics are skipped when the point lies to their right, and right-side topics when it lies to
     * their left. If the closest one is the source itself, null is returned.
     */
    private IMMTopicPresentation findNearestTopic(IMMTopicPresentation source,
            Pnt2d argpos) {
        List topics = collectSiblingTopics(source);

        IMMTopicPresentation result = null;
        double distance = Double.MAX_VALUE;
        for (IMMTopicPresentation mmp : (List<IMMTopicPresentation>) topics) {
            if (!mmp.isShowWithFolded()) {
                continue;
            }

            if ((mmp.isPositionLeft() && argpos.x > mmp.getMaxX())
                    || (mmp.isPositionRight() && argpos.x < mmp.getMinX())) {
                continue;
            }

            double d = argpos.distance(mmp.getCenterX(), mmp.getCenterY());
            if (d < distance) {
                distance = d;
                result = mmp;
            }
        }

        if (result == source) {
            result = null;
        }
        return result;
    }

    /**
     * With no source, the candidates are every topic presentation in the current diagram view.
     * Otherwise they are the source's root plus what root.getAllChildren returns, minus what
     * source.getAllChildren returns. The source itself stays in the list, which is why
     * findNearestTopic discards it.
     */
    private List collectSiblingTopics(IMMTopicPresentation source) {
        List topics = new ArrayList();
        if (source == null) {
            UMindMapDiagram diagram = (UMindMapDiagram) AppContext.viewManager
                    .getCurrentDiagramView().getDiagram();
            Iterator iterator = diagram.getPresentations().iterator();
            while (iterator.hasNext()) {
                Object presentation = iterator.next();
                if (!(presentation instanceof IMMTopicPresentation)) {
                    continue;
                }
                IMMTopicPresentation mmp = (IMMTopicPresentation) presentation;
                topics.add(mmp);
            }
        } else {
            IMMTopicPresentation root = findRootTopic(source);
            topics.addAll(root.getAllChildren());
            topics.add(root);
            topics.removeAll(source.getAllChildren());
        }
        return topics;
    }

    /**
     * Climbs getParent until isTop is true; a null source gives null.
     */
    private IMMTopicPresentation findRootTopic(IMMTopicPresentation source) {
        if (source == null) {
            return null;
        }
        IMMTopicPresentation result = source;
        while (!result.isTop()) {
            result = result.getParent();
        }
        return result;
    }

    /**
     * When there is no source or p shares the source's root, p accepts only if the point lies in
     * the area spanned by p and its children on the chosen side, and the position is computed
     * among those children. For a source from another root, the point must be inside p's bounds,
     * and the drop appends after p's last child, anchored at p's top.
     */
    private boolean isDropOnTopic(IMMTopicPresentation p,
            IMMTopicPresentation source, Pnt2d pt) {
        positionLeft = isPointLeftOf(pt, p);
        if (source == null || findRootTopic(source) == findRootTopic(p)) {
            List children = getChildTopicsOnSide(p);
            if (isWithinDropArea(p, children, pt, 11000)) {
                setDropPosition(p, source, children, pt);
            } else {
                return false;
            }
        } else {
            if (p.getBoundsRect().contains(pt)) {
                targetTopic = p;
                childIndex = p.getChildren().size();
                setAnchorY(p.getLocation().y);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * With no children on that side, a left drop appends at the current child count, a right drop
     * inserts at index 0, and the guide anchors at the parent's top.
     */
    private void setDropPosition(IMMTopicPresentation p,
            IMMTopicPresentation source, List children, Pnt2d pt) {
        if (!children.isEmpty()) {
            setPositionAmongChildren(p, children, source, pt);
        } else {
            if (positionLeft) {
                childIndex = p.getChildren().size();
            } else {
                childIndex = 0;
            }
            setAnchorY(p.getLocation().y);
            targetTopic = p;
        }
    }

    /**
     * For a root, the side depends on which half of it the point is in; any other topic uses its
     * own side; null gives false.
     */
    private boolean isPointLeftOf(Pnt2d pt, IMMTopicPresentation p) {
        boolean positionLeft = false;
        if (p != null) {
            if (p.isTop()) {
                positionLeft = pt.getX() < p.getCenterX();
            } else {
                positionLeft = p.isPositionLeft();
            }
        }
        return positionLeft;
    }

    /**
     * Starts from a vertical line through p's centre, from its top to its bottom, and grows it
     * over the children. An x edge moves to a child's centre when that child reaches past it, and
     * a y edge moves to the child's top or bottom. Childless topics get 5 units of vertical
     * padding and marginX outward on the current side; with children the padding is 50 vertically
     * and none horizontally. Example: p centred at x 100, y 0..20, childless, right side, marginX
     * 11000 accepts x 100..11100 and y -5..25.
     */
    private boolean isWithinDropArea(IMMTopicPresentation p, List children,
            Pnt2d r, double marginX) {
        double x1 = p.getCenterX();
        double y1 = p.getMinY();
        double x2 = p.getCenterX();
        double y2 = p.getMaxY();

        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            IMMTopicPresentation mmp = (IMMTopicPresentation) iterator.next();
            if (x1 > mmp.getMinX()) {
                x1 = mmp.getCenterX();
            }
            if (y1 > mmp.getMinY()) {
                y1 = mmp.getMinY();
            }
            if (x2 < mmp.getMaxX()) {
                x2 = mmp.getCenterX();
            }

            if (y2 < mmp.getMaxY()) {
                y2 = mmp.getMaxY();
            }
        }

        double marginY;
        if (children.isEmpty()) {
            if (positionLeft) {
                x1 -= marginX;
            } else {
                x2 += marginX;
            }
            marginY = 5;
            y1 -= marginY;
            y2 += marginY;
        } else {
            marginY = 50;
            y1 -= marginY;
            y2 += marginY;
        }
        if (x1 > r.x || y1 > r.y || x2 < r.x || y2 < r.y) {
            return false;
        }
        return true;
    }

    /**
     * True when the point lies within p's bounds grown by 5 units on every side; points on the
     * border count.
     */
    private boolean isNearTopic(IMMTopicPresentation p, Pnt2d pt) {
        double marginX = 5;
        double marginY = 5;
        double x1 = p.getMinX() - marginX;
        double y1 = p.getMinY() - marginY;
        double x2 = p.getMaxX() + marginX;
        double y2 = p.getMaxY() + marginY;

        if (x1 > pt.x || y1 > pt.y || x2 < pt.x || y2 < pt.y) {
            return false;
        }
        return true;
    }

    /**
     * A folded topic yields an empty list, so it is placed as if it had no children.
     */
    private List getChildTopicsOnSide(IMMTopicPresentation p) {
        if (p.isFolded()) {
            return new ArrayList();
        }
        if (positionLeft) {
            return p.getLeftChildrenTopics();
        } else {
            return p.getRightChildrenTopics();
        }
    }

    /**
     * Scans the side's children from top to bottom and inserts before the first child whose centre
     * lies below the point, passing over the source itself. If the point is below every child, the
     * drop goes after the last child, or keeps the source's place when that last child is the
     * source.
     */
    private void setPositionAmongChildren(IMMTopicPresentation p, List children,
            IMMTopicPresentation source, Pnt2d pt) {
        targetTopic = p;

        List targetChildren = p.getChildren();
        int length = children.size();
        for (int i = 0; i < length; i++) {
            IMMTopicPresentation mmp = (IMMTopicPresentation) children.get(i);
            if (pt.getY() < mmp.getCenterY()) {
                if (mmp == source) {
                    continue;
                }
                // Dropping just below the source's own slot keeps its current index and anchors at
                // its top.
                if (i > 0 && children.get(i - 1) == source) {
                    childIndex = targetChildren.indexOf(source);
                    setAnchorY(source.getMinY());
                } else {
                    // Without a source the index counts within the side's list; otherwise it
                    // counts within all of p's children.
                    if (source == null) {
                        childIndex = children.indexOf(mmp);
                    } else {
                        childIndex = targetChildren.indexOf(mmp);
                    }
                    // Anchor sits midway in the gap above the child, or 10 above the first child.
                    // Example: A spans y 0..20 and B spans 40..60, and the point at y 45 is above
                    // B's centre 50, so gap = (40 - 20) / 2 = 10 and the anchor is at 30.
                    double gap = 10;
                    if (i > 0) {
                        IMMTopicPresentation before = (IMMTopicPresentation) children
                                .get(i - 1);
                        gap = (mmp.getMinY() - before.getMaxY()) / 2d;
                    }
                    setAnchorY(mmp.getMinY() - gap);
                }
                return;
            }
        }
        IMMTopicPresentation mmp = (IMMTopicPresentation) children
                .get(length - 1);
        if (mmp == source) {
            childIndex = targetChildren.indexOf(source);
            setAnchorY(source.getMinY());
        } else {
            childIndex = targetChildren.indexOf(mmp) + 1;
            setAnchorY(mmp.getMaxY() + 10);
        }
    }

    /**
     * True when the computed drop would leave mmp exactly where it is: same parent, same index and
     * same side. A null topic gives false.
     */
    public boolean isSameDropTarget(IMMTopicPresentation mmp) {
        return (mmp != null && targetTopic == mmp.getParent()
                && targetTopic.getChildren().indexOf(mmp) == childIndex && positionLeft == mmp
                .isPositionLeft());
    }

    /**
     * Reused guide-line endpoints: [0] on the target's edge and [1] at the guide box.
     */
    private Pnt2d[] linePoints = { new Pnt2d(), new Pnt2d() };

    /**
     * Single origin point that reduces the guide line to one point.
     */
    private Pnt2d[] anchorPoints = { new Pnt2d(0d, 0d) };

    /**
     * Sets both boxes to a -1 by -1 size at the origin and reduces the guide line to the anchor
     * point.
     */
    public void resetDropArea(BoxFigure shape1, BoxFigure shape2,
            LineShape lineGuide) {
        shape1.setBox(0.0, 0.0, -1.0, -1.0);
        shape2.setBox(0.0, 0.0, -1.0, -1.0);
        lineGuide.setPoints(anchorPoints);
    }

    /**
     * Draws the guide from the last findDropTarget result, so targetTopic must be non-null. shape1
     * outlines the target topic. shape2 takes target's size (80 by 20 when target is null) and is
     * placed at anchorY beside the target topic's outer edge plus its gap. The line runs from that
     * edge, at the bottom for line-shaped topics and at the centre otherwise, to the box.
     */
    public void updateDropGuide(IMMTopicPresentation target, Vec2d args,
            BoxFigure shape1, BoxFigure shape2, LineShape lineGuide) {
        shape1.setBox(targetTopic.getMinX(), targetTopic.getMinY(), targetTopic
                .getWidth(), targetTopic.getHeight());
        double x1 = 0.0;
        double width = target != null ? target.getWidth() : 80;
        double height = target != null ? target.getHeight() : 20;
        if (ModelUpdater.getShapeType(targetTopic).equals("line")) {
            linePoints[0].y = targetTopic.getMaxY();
        } else {
            linePoints[0].y = targetTopic.getCenterY();
        }
        if (positionLeft == false) {

            x1 = targetTopic.getMaxX() + MindMapUtil.getGap(targetTopic);
            // When the drop would leave target in place, the box follows the drag offset if that
            // moves it further out. For a root target, a box that would overlap the root goes 10
            // units outside the root's edge instead.
            if (isSameDropTarget(target)) {
                double temp = target.getMinX() + args.x;
                if (x1 < temp) {
                    x1 = temp;
                } else {
                    if (targetTopic.isTop()) {
                        Rectangle2d r = target.getRect();
                        r.x = temp - 10;
                        if (r.intersects(targetTopic.getRect())) {
                            x1 = targetTopic.getMaxX() + 10;
                        } else {
                            x1 = temp;
                        }
                    }
                }
            }
            shape2.setBox(x1, anchorY, width, height);
            linePoints[0].x = targetTopic.getMaxX();
        } else {

            x1 = targetTopic.getMinX() - MindMapUtil.getGap(targetTopic);
            if (isSameDropTarget(target)) {
                double temp1 = target.getMinX() + args.x;
                double temp2 = target.getMaxX() + args.x;
                if (x1 > temp2) {
                    x1 = temp2;
                } else {
                    if (targetTopic.isTop()) {
                        Rectangle2d r = target.getRect();
                        r.x = temp1 + 10;
                        if (r.intersects(targetTopic.getRect())) {
                            x1 = targetTopic.getMinX() - 10;
                        } else {
                            x1 = temp2;
                        }
                    }
                }
            }
            // On the left side x1 is the box's right edge, so the box starts width units further
            // left.
            shape2.setBox(x1 - width, anchorY, width, height);
            linePoints[0].x = targetTopic.getMinX();
        }

        // The box height is adjusted by 10 only when the target has children and the drop would
        // actually move the topic.
        if (!targetTopic.getChildren().isEmpty() && !isSameDropTarget(target)) {
            shape2.adjustHeight(10D);
        }

        linePoints[1].x = x1;
        // The line ends at the vertical middle of the box.
        linePoints[1].y = anchorY + shape2.getBoxHeight() / 2;
        lineGuide.setPoints(linePoints);
    }

    /**
     * Builds a move of templates into targetTopic; setKeepLayout receives positionLeft. For an
     * unfolded target, the index is decremented once if any moved topic already sits under the
     * target at a lower index than childIndex. Example: moving child 1 to index 3 sends index 2. A
     * folded target gets no child index.
     */
    public MoveMMtopicCommand createMoveCommand(List templates) {
        MoveMMtopicCommand command = new MoveMMtopicCommand();
        command.setTopic(targetTopic);
        command.setPresentations(templates);
        command.setKeepLayout(positionLeft);
        if (!targetTopic.isFolded()) {
            int index = getChildIndex();
            Iterator iterator = templates.iterator();
            while (iterator.hasNext()) {
                IMMTopicPresentation mmp = (IMMTopicPresentation) iterator
                        .next();
                if (targetTopic == mmp.getParent()) {
                    if (targetTopic.getChildren().indexOf(mmp) < childIndex) {
                        index--;
                        break;
                    }
                }
            }
            command.setChildIndex(index);
        }
        return command;
    }

    /**
     * New box at the origin with a -1 by -1 size, the given style, line width 2 and pattern 0.
     */
    public BoxFigure createDropRect(byte style) {
        BoxFigure shape = new BoxFigure(0, 0, -1, -1);
        shape.setStyle(style);
        shape.setLineWidth(2);
        shape.setPattern((byte) 0);
        return shape;
    }

    /**
     * Starts as the single anchor point; updateDropGuide later sets the real endpoints.
     */
    public LineShape createLineGuide(byte style) {
        LineShape shape = new LineShape();
        shape.setLineWidth(2);
        shape.setPoints(anchorPoints);
        shape.setStyle(style);
        shape.setPattern((byte) 0);
        return shape;
    }
}
