/*
 * Every change to the route goes the same way: setChanged, then a new points array or points moved
 * in place, then updateOuterPoints to rebuild allPoints and outerPoints, then
 * updateNamePresentation to refresh the name label from outerPoints. The ends are server slots 0
 * and 1, and a slot may hold null until its presentation is given. serverMoved and serverResized
 * move only the points that carrier() gives to the changed presentation, while move skips those
 * points so a line and its boxes moved together shift once. storeState and restoreState keep the
 * points, the label references and the right-angle flag for undo.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A line between two presentations: the source is its first server, the target its second. Its
 * points run from the source end to the target end; a name label, stereotype labels and
 * constraint labels hang on it. When an end's presentation moves, that end moves with it.
 */
public class BinaryRelationPresentation extends UPresentation implements IBinaryRelationPresentation {

    static final long serialVersionUID = 1640290436183571427L;

    private static final Logger logger = LoggerFactory.getLogger(BinaryRelationPresentation.class);

    /** Style key of the shape of the line: "line", "curve" or "right_angle". */
    public static final String LINE_SHAPE = "line.shape";

    /**
     * The stored route. Index 0 is the source end and the last index is the target end; getPoints
     * hands out this array itself.
     */
    protected Pnt2d[] points = new Pnt2d[0];

    /**
     * Derived from points by updateOuterPoints; subclasses fill it their own way, for example the
     * association class anchor.
     */
    protected Pnt2d[] allPoints = new Pnt2d[0];

    /**
     * Used for the middle point that places the name label, so it must be rebuilt before the label
     * is updated.
     */
    protected Pnt2d[] outerPoints = new Pnt2d[0];

    protected ILabelPresentation namePresentation = null;

    protected List stereotypePresentations = new ArrayList(0);

    protected List constraintPresentations = new ArrayList(0);

    /**
     * Kept as a field, not a style entry, so storeState and restoreState save it along with the
     * points.
     */
    protected boolean rightAngleConstraint = false;

    /** A line comes with its name label, which its view draws at the middle of the line. */
    public BinaryRelationPresentation() {
        LabelPresentation label = new LabelPresentation();
        // The parent link is set on the field directly here, where setNamePresentation goes
        // through setCompositeParent.
        label.compositeParent = this;
        namePresentation = label;
    }

    // --- ends ---------------------------------------------------------------------------------

    public int getServerNum() {
        // Null slots are counted too, since addServer can insert a null placeholder.
        return getServers().size();
    }

    public IUPresentation getSourcePresentation() {
        return getServerNum() > 0 ? getServer(0) : null;
    }

    public IUPresentation getTargetPresentation() {
        return getServerNum() > 1 ? getServer(1) : null;
    }

    public void setSourcePresentation(IUPresentation source) {
        setEnd(0, source);
    }

    public void setTargetPresentation(IUPresentation target) {
        if (getServerNum() == 0) {
            // Without a source the target would land at index 0; the null placeholder keeps it at
            // index 1 so getTargetPresentation finds it.
            addServer((IUPresentation) null, 0);
        }
        setEnd(1, target);
    }

    /**
     * Puts p into slot index, replacing any presentation there. The old one drops this line as a
     * client only if it is not still at the other end, so a self relation keeps its link.
     */
    private void setEnd(int index, IUPresentation p) {
        if (index < getServerNum()) {
            IUPresentation old = getServer(index);
            if (old == p) {
                return;
            }
            // Setting the same presentation again returns before this point and records no change.
            setChanged();
            servers.remove(index);
            if (old instanceof JomtPresentation && !servers.contains(old)) {
                ((JomtPresentation) old).removeClient(this);
            }
        }
        addServer(p, index);
        // A line whose ends were given only as anchors (no points yet) runs from shape to shape.
        if (points.length < 2 && getSourceRect() != null && getTargetRect() != null) {
            // Only a line with fewer than two points is routed here; a line that already has a
            // route keeps it.
            PresentationUtil.adjustRoute(this);
        }
    }

    public void addServer(IUPresentation server, int i) {
        if (server == null) {
            setChanged();
            // Null is put into the list directly, with the index clamped to the list size: on an
            // empty list i = 1 inserts at 0.
            servers.add(Math.min(i, servers.size()), null);
            return;
        }
        super.addServer(server, i);
    }

    public boolean isSelfRelation() {
        return getSourcePresentation() != null && getSourcePresentation() == getTargetPresentation();
    }

    public Rectangle2d getSourceRect() {
        IUPresentation p = getSourcePresentation();
        return p == null ? null : p.getRect();
    }

    public Rectangle2d getTargetRect() {
        IUPresentation p = getTargetPresentation();
        return p == null ? null : p.getRect();
    }

    // --- points -------------------------------------------------------------------------------

    public Pnt2d[] getPoints() {
        return points;
    }

    public void setPoints(Pnt2d[] points) {
        setChanged();
        // The copy keeps later changes to the caller's array out of this line. The order matters:
        // the label is placed from outerPoints, so those are rebuilt first.
        this.points = copy(points);
        updateOuterPoints();
        updateNamePresentation();
    }

    public Pnt2d[] getAllPoints() {
        return allPoints;
    }

    public Pnt2d[] getOuterPoints() {
        return outerPoints;
    }

    /** The points as drawn: the same as the points, each a point of its own. */
    protected void updateOuterPoints() {
        allPoints = copy(points);
        outerPoints = copy(points);
    }

    /**
     * Null gives an empty array. Null entries stay null, and every other point becomes a new
     * Pnt2d, so no array or point is shared.
     */
    protected static Pnt2d[] copy(Pnt2d[] pts) {
        if (pts == null) {
            return new Pnt2d[0];
        }
        Pnt2d[] result = new Pnt2d[pts.length];
        for (int i = 0; i < pts.length; i++) {
            result[i] = pts[i] == null ? null : new Pnt2d(pts[i].x, pts[i].y);
        }
        return result;
    }

    public double getSourceEndX() {
        // An empty line reports 0 for each end coordinate.
        return points.length == 0 ? 0 : points[0].x;
    }

    public double getSourceEndY() {
        return points.length == 0 ? 0 : points[0].y;
    }

    public double getTargetEndX() {
        return points.length == 0 ? 0 : points[points.length - 1].x;
    }

    public double getTargetEndY() {
        return points.length == 0 ? 0 : points[points.length - 1].y;
    }

    public void setSourceEnd(double x, double y) {
        // An empty line ignores the call. The end point is replaced with a new Pnt2d, in the same
        // array.
        if (points.length == 0) {
            return;
        }
        setChanged();
        points[0] = new Pnt2d(x, y);
        updateOuterPoints();
        updateNamePresentation();
    }

    public void setTargetEnd(double x, double y) {
        if (points.length == 0) {
            return;
        }
        setChanged();
        points[points.length - 1] = new Pnt2d(x, y);
        updateOuterPoints();
        updateNamePresentation();
    }

    /**
     * Moves the points by v but for those a box carries (serverMoved), so a line moved together
     * with its boxes moves once. A message's points are placed by its activations.
     */
    public void move(Vec2d v) {
        setChanged();
        for (int i = 0; i < points.length; i++) {
            // Only points whose carrier is a RectPresentation are skipped, because that box's
            // serverMoved moves them; inner points have no carrier and always move. A message
            // moves all its points.
            if (!(carrier(i) instanceof RectPresentation) || this instanceof IMessagePresentation) {
                points[i].add(v);
            }
        }
        updateOuterPoints();
        updateNamePresentation();
    }

    /**
     * A presentation at an end of this line moved by v: that end follows. A line whose both ends
     * are that presentation (a self relation) moves as a whole.
     */
    public void serverMoved(IUPresentation server, Vec2d v) {
        // Unlike setSourceEnd, every point that the moved server carries shifts by v, which for a
        // self relation is the whole route.
        if (points.length == 0) {
            return;
        }
        setChanged();
        for (int i = 0; i < points.length; i++) {
            if (carrier(i) == server) {
                points[i].add(v);
            }
        }
        updateOuterPoints();
        updateNamePresentation();
    }

    /** A presentation at an end of this line changed its bounds: that end stays on its outline. */
    public void serverResized(IUPresentation server, Rectangle2d oldBounds, Rectangle2d newBounds) {
        setChanged();
        for (int i = 0; i < points.length; i++) {
            if (carrier(i) == server) {
                // Each coordinate is mapped on its own axis from the old bounds to the new ones, x
                // between minX and maxX and y between minY and maxY, so the end keeps its place
                // relative to the box's outline.
                points[i] = new Pnt2d(RectPresentation.mapCoordinate(points[i].x, oldBounds.getMinX(), oldBounds.getMaxX(), newBounds.getMinX(), newBounds.getMaxX()),
                        RectPresentation.mapCoordinate(points[i].y, oldBounds.getMinY(), oldBounds.getMaxY(), newBounds.getMinY(), newBounds.getMaxY()));
            }
        }
        updateOuterPoints();
        updateNamePresentation();
    }

    /** The presentation that carries point i: that at its end; for a self relation, at both. */
    private IUPresentation carrier(int i) {
        // For a line with 3 points that is not a self relation: point 0 is the source's, point 2
        // the target's, point 1 no one's. For a self relation all three belong to the source.
        return i == 0 || isSelfRelation() ? getSourcePresentation() : i == points.length - 1 ? getTargetPresentation() : null;
    }

    public Rectangle2d getBoundsRect() {
        if (points.length == 0) {
            return new Rectangle2d(0, 0, 0, 0);
        }
        // The extremes start at opposite limits so that the first point sets all four. Points
        // (1,5) and (4,2) give x 1, y 2, width 3, height 3.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < points.length; i++) {
            minX = Math.min(minX, points[i].x);
            minY = Math.min(minY, points[i].y);
            maxX = Math.max(maxX, points[i].x);
            maxY = Math.max(maxY, points[i].y);
        }
        return new Rectangle2d(minX, minY, maxX - minX, maxY - minY);
    }

    public Pnt2d getLocation() {
        return points.length == 0 ? new Pnt2d(0, 0) : new Pnt2d(points[0].x, points[0].y);
    }

    /** The middle of the polyline, by length. */
    public Pnt2d getMiddlePnt() {
        return getMiddlePnt(outerPoints);
    }

    /**
     * Returns null if there are no points or the first is null, and the first point if any later
     * point is null. Otherwise it walks the segments until half the total length falls within one
     * and takes that fraction of it. For (0,0),(0,10),(10,10) the total is 20 and half is 10,
     * which fits the first segment with t = 1, giving (0,10).
     */
    public Pnt2d getMiddlePnt(Pnt2d[] pts) {
        if (pts == null || pts.length == 0 || pts[0] == null) {
            return null;
        }
        double total = 0;
        for (int i = 1; i < pts.length; i++) {
            if (pts[i] == null) {
                return new Pnt2d(pts[0].x, pts[0].y);
            }
            total += pts[i - 1].distance(pts[i]);
        }
        double half = total / 2.0;
        for (int i = 1; i < pts.length; i++) {
            double d = pts[i - 1].distance(pts[i]);
            // Segments of zero length are passed over. If every segment has zero length, the loop
            // ends and the first point is returned.
            if (half <= d && d > 0) {
                double t = half / d;
                return new Pnt2d(pts[i - 1].x + (pts[i].x - pts[i - 1].x) * t,
                        pts[i - 1].y + (pts[i].y - pts[i - 1].y) * t);
            }
            half -= d;
        }
        return new Pnt2d(pts[0].x, pts[0].y);
    }

    /** Where the name label sits before its local movement: at the middle of the line. */
    public Pnt2d getDefaultNamePnt() {
        return getMiddlePnt();
    }

    // --- labels -------------------------------------------------------------------------------

    /** The text that the name label shows. */
    protected String getIndicatoryName() {
        UModelElement m = getModel();
        return m == null ? "" : m.getNameString();
    }

    public ILabelPresentation getNamePresentation() {
        return namePresentation;
    }

    public void setNamePresentation(ILabelPresentation label) {
        setChanged();
        namePresentation = label;
        if (label instanceof LabelPresentation) {
            ((LabelPresentation) label).setCompositeParent(this);
        }
    }

    /** Gives the name label its text and size and puts it at the middle of the line. */
    public void updateNamePresentation() {
        if (!(namePresentation instanceof LabelPresentation)) {
            return;
        }
        LabelPresentation label = (LabelPresentation) namePresentation;
        String name = getIndicatoryName();
        // The label is only resized when its text is unchanged.
        if (!name.equals(label.getLabel())) {
            label.setLabel(name);
        } else {
            label.resize();
        }
        Pnt2d p = getDefaultNamePnt();
        if (p != null) {
            // The label's top-left corner is set half its width and height back from the middle
            // point, which centres it on the line.
            label.placeAt(new Pnt2d(p.x - label.getWidth() / 2.0, p.y - label.getHeight() / 2.0));
        }
    }

    public List getStereotypePresentations() {
        return stereotypePresentations;
    }

    public ILabelPresentation getStereotypePresentation(int i) {
        return (ILabelPresentation) stereotypePresentations.get(i);
    }

    public void addStereotypePresentation(ILabelPresentation label) {
        setChanged();
        stereotypePresentations.add(label);
    }

    public List getConstraintPresentations() {
        return constraintPresentations;
    }

    public ILabelPresentation getConstraintPresentation(int i) {
        return (ILabelPresentation) constraintPresentations.get(i);
    }

    // --- style ----------------------------------------------------------------------------------

    public boolean isCurve() {
        return "curve".equals(getStyleMapFromKey(LINE_SHAPE));
    }

    public boolean isRightAngleConstraint() {
        return rightAngleConstraint;
    }

    public void setRightAngleConstraint(boolean flag) {
        setChanged();
        rightAngleConstraint = flag;
    }

    public boolean getConstraintVisibility() {
        return !"false".equals(getStyleMapFromKey("constraint.visibility"));
    }

    public void setConstraintVisibility(boolean visible) {
        addStyleMap("constraint.visibility", String.valueOf(visible));
    }

    public boolean isShowStereotype() {
        return !"false".equals(getStyleMapFromKey("stereotype.visibility"));
    }

    /**
     * Only the name label follows; stereotype and constraint labels keep their own visibility.
     */
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility);
        if (namePresentation != null) {
            namePresentation.setVisibility(visibility);
        }
    }

    public boolean isValidModel(UModelElement model) {
        return model != null;
    }

    // --- entity ---------------------------------------------------------------------------------

    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        // After the base class has updated its references, the name label and the label lists get
        // the same swap.
        if (namePresentation == oldPresentation) {
            setChanged();
            namePresentation = (ILabelPresentation) newPresentation;
        }
        replaceIn(stereotypePresentations, oldPresentation, newPresentation);
        replaceIn(constraintPresentations, oldPresentation, newPresentation);
    }

    private void replaceIn(List list, Object oldP, Object newP) {
        // Only the first occurrence in the list is replaced.
        int i = list.indexOf(oldP);
        if (i >= 0) {
            setChanged();
            list.set(i, newP);
        }
    }

    public void errorMsg(Object presentation, String message) {
        logger.error("{}: {}", presentation, message);
    }

    public void validate(JomtEntityStore store) {
        // An invalid model is only logged; validation goes on to the base class.
        if (getModel() != null && !isValidModel(getModel())) {
            errorMsg(this, "model is not valid for this presentation");
        }
        super.validate(store);
    }

    public void storeState(Hashtable state) {
        // Copies are stored so that later edits to this line leave the snapshot as it was.
        state.put("points", copy(points));
        putOrNull(state, "namePresentation", namePresentation);
        state.put("stereotypePresentations", new ArrayList(stereotypePresentations));
        state.put("constraintPresentations", new ArrayList(constraintPresentations));
        state.put("rightAngleConstraint", Boolean.valueOf(rightAngleConstraint));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // A missing key leaves that field as it is. Restored points rebuild allPoints and
        // outerPoints, but the name label is not moved here.
        if (state.get("points") != null) {
            points = copy((Pnt2d[]) state.get("points"));
            updateOuterPoints();
        }
        namePresentation = (ILabelPresentation) getOrNull(state, "namePresentation", namePresentation);
        if (state.get("stereotypePresentations") != null) {
            stereotypePresentations = new ArrayList((List) state.get("stereotypePresentations"));
        }
        if (state.get("constraintPresentations") != null) {
            constraintPresentations = new ArrayList((List) state.get("constraintPresentations"));
        }
        if (state.get("rightAngleConstraint") != null) {
            rightAngleConstraint = ((Boolean) state.get("rightAngleConstraint")).booleanValue();
        }
        super.restoreState(state);
    }

    public Object clone() {
        // Points are copied deeply, and the clone starts with no labels, so it shares no label
        // presentation with this line.
        BinaryRelationPresentation cloned = (BinaryRelationPresentation) super.clone();
        cloned.points = copy(points);
        cloned.allPoints = copy(allPoints);
        cloned.outerPoints = copy(outerPoints);
        cloned.namePresentation = null;
        cloned.stereotypePresentations = new ArrayList(0);
        cloned.constraintPresentations = new ArrayList(0);
        return cloned;
    }

    public boolean attributesEqual(UPresentation p) {
        if (!super.attributesEqual(p)) {
            return false;
        }
        Pnt2d[] other = ((BinaryRelationPresentation) p).points;
        if (other.length != points.length) {
            return false;
        }
        for (int i = 0; i < points.length; i++) {
            // Coordinates are compared exactly; only the points are compared here, and the labels
            // are not.
            if (points[i].x != other[i].x || points[i].y != other[i].y) {
                return false;
            }
        }
        return true;
    }

    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        if (p instanceof BinaryRelationPresentation) {
            // Going through setPoints also rebuilds the derived points and the name label and
            // records the change.
            setPoints(((BinaryRelationPresentation) p).points);
        }
    }

    public void setStereotypeVisibility(boolean visible) {
        addStyleMap("stereotype.visibility", String.valueOf(visible));
    }
}
