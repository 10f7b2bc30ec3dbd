/*
 * Keeps a mind map's root topic and its floating topics, and lays topics out as trees beside the
 * root. Reparenting through move(child, parent, ...) rewires the child lists, the child's edge and
 * its side, then lays out that side of the root again. layoutChildren gives each child sub-tree a
 * vertical band as high as treeHeight reports, and moveTree shifts whole sub-trees along with
 * their edges. The setters call setChanged before changing a field, and storeState/restoreState
 * carry root, floating list and colour counter in a Hashtable.
 */
package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A mind map diagram. The layout puts the children of a topic beside it, on its side of the
 * root, one under the other, each sub-tree as high as its topics need.
 */
public class UMindMapDiagramImp extends UDiagramImp implements UMindMapDiagram {
	private static final long serialVersionUID = 6127650438315498117L;

	/** The horizontal gap between a topic and its children. */
	public static final double H_GAP = 40;

	/** The vertical gap between sibling sub-trees. */
	private static final double V_GAP = 10;

	/**
	 * Sides are compared with equals, so any other string, null included, becomes right in move
	 * and is ignored by startLayout(Object).
	 */
	private static final String LEFT = "left";

	private static final String RIGHT = "right";

	/**
	 * Null until set; while null, startLayout(Object) returns without moving anything.
	 */
	private IMMTopicPresentation root;

	/**
	 * Parentless topics other than the root; getFloatingTopics hands out this live list, not a
	 * copy.
	 */
	private List floatingTopics = new ArrayList();

	/** The number of root branches that took a colour of their own since the last clear. */
	private int customEdgeColorCounter = 0;

	public IMMTopicPresentation getRoot() {
		return root;
	}

	public void setRoot(IMMTopicPresentation root) {
		setChanged();
		this.root = root;
	}

	public List getFloatingTopics() {
		return floatingTopics;
	}

	public void addFloatingTopic(IMMTopicPresentation topic) {
		// Ignores duplicates, and setChanged runs only when the list really changes;
		// removeFloatingTopic follows the same rule.
		if (!floatingTopics.contains(topic)) {
			setChanged();
			floatingTopics.add(topic);
		}
	}

	public void removeFloatingTopic(IMMTopicPresentation topic) {
		if (floatingTopics.contains(topic)) {
			setChanged();
			floatingTopics.remove(topic);
		}
	}

	public void clearCounterForCustomEdgeColor() {
		setChanged();
		customEdgeColorCounter = 0;
	}

	public void move(IMMTopicPresentation topic, Vec2d vector) {
		moveTree(topic, vector.x, vector.y);
		// A parentless topic other than the root ends up floating after the move; repeating it is
		// harmless since addFloatingTopic skips duplicates.
		if (topic != root && topic.getParent() == null) {
			addFloatingTopic(topic);
		}
	}

	private void moveTree(IMMTopicPresentation topic, double dx, double dy) {
		// A zero vector stops the whole recursion, so the children are not visited either.
		if (dx == 0 && dy == 0) {
			return;
		}
		topic.move(new Vec2d(dx, dy));
		// its branch runs anew from its parent's border to its own
		if (topic.getEdge() instanceof IBinaryRelationPresentation && topic.getParent() != null) {
			PresentationUtil.adjustBinaryRelation((IBinaryRelationPresentation) topic.getEdge());
		}
		for (Iterator it = new ArrayList(topic.getChildren()).iterator(); it.hasNext();) {
			moveTree((IMMTopicPresentation) it.next(), dx, dy);
		}
	}

	public void move(IMMTopicPresentation child, IMMTopicPresentation parent, int index,
		boolean keepLayout, boolean smallLayout) {
		IMMTopicPresentation old = child.getParent();
		if (old != null) {
			// The old parent's list is rebuilt without the child and stored with setChildren. When
			// old and new parent are the same, the index counts after the removal: children [a, b,
			// c] with a moved to 2 become [b, c, a].
			List siblings = new ArrayList(old.getChildren());
			siblings.remove(child);
			old.setChildren(siblings);
		}
		List children = new ArrayList(parent.getChildren());
		// An index of -1, or past the end, appends: with 3 children, index 5 puts the child
		// fourth.
		if (index < 0 || index > children.size()) {
			children.add(child);
		} else {
			children.add(index, child);
		}
		parent.setChildren(children);
		child.setParent(parent);
		// the child's branch runs from its parent to it, behind the topics
		if (child.getEdge() instanceof IBinaryRelationPresentation) {
			((IBinaryRelationPresentation) child.getEdge()).setSourcePresentation(parent);
			((IBinaryRelationPresentation) child.getEdge()).setTargetPresentation(child);
			((IBinaryRelationPresentation) child.getEdge()).setDepth(child.getDepth() + 1);
		}
		removeFloatingTopic(child);
		// Under the root a child keeps its own side; deeper, it takes its parent's. Anything but
		// left or right becomes right, and setSide pushes that side through the whole moved
		// sub-tree.
		String side = parent == root ? child.getPosition() : parent.getPosition();
		if (side == null || !(side.equals(LEFT) || side.equals(RIGHT))) {
			side = RIGHT;
		}
		setSide(child, side);
		// Only the side just chosen is laid out again; the other side and the floating topics stay
		// where they are.
		if (!keepLayout) {
			startLayout(side);
		}
	}

	private void setSide(IMMTopicPresentation topic, String side) {
		if (!side.equals(topic.getPosition())) {
			topic.setPosition(side);
		}
		for (Iterator it = topic.getChildren().iterator(); it.hasNext();) {
			setSide((IMMTopicPresentation) it.next(), side);
		}
	}

	public void changeLevel(IMMTopicPresentation topic, int level) {
		foldTo(topic, 0, level);
	}

	private void foldTo(IMMTopicPresentation topic, int depth, int level) {
		// Depth is 0 at the topic given to changeLevel. With level 1 that topic stays unfolded and
		// each child with children folds; with level 0 the topic itself folds. Leaves are never
		// folded.
		boolean fold = depth >= level && !topic.getChildren().isEmpty();
		if (topic.isFolded() != fold) {
			topic.setFolded(fold);
		}
		for (Iterator it = topic.getChildren().iterator(); it.hasNext();) {
			foldTo((IMMTopicPresentation) it.next(), depth + 1, level);
		}
	}

	public void startLayout() {
		// Both root sides first, then each floating topic's children, placed on the right unless
		// the topic is marked left.
		startLayout(null);
		for (Iterator it = floatingTopics.iterator(); it.hasNext();) {
			IMMTopicPresentation topic = (IMMTopicPresentation) it.next();
			layoutChildren(topic, topic.getChildren(), !topic.isPositionLeft());
		}
	}

	public void startLayout(Object position) {
		if (root == null) {
			return;
		}
		// A null position lays out both sides, right before left.
		if (position == null || RIGHT.equals(position)) {
			layoutChildren(root, sideChildren(RIGHT), true);
		}
		if (position == null || LEFT.equals(position)) {
			layoutChildren(root, sideChildren(LEFT), false);
		}
	}

	/**
	 * The root's children on the given side; those on no side count as right.
	 */
	private List sideChildren(String side) {
		List list = new ArrayList();
		for (Iterator it = root.getChildren().iterator(); it.hasNext();) {
			IMMTopicPresentation child = (IMMTopicPresentation) it.next();
			// A child counts as left only when isPositionLeft says so, so one with no side joins
			// the right list.
			if (child.isPositionLeft() == LEFT.equals(side)) {
				list.add(child);
			}
		}
		return list;
	}

	/**
	 * Puts the children beside the topic, centred on it vertically, and lays out below them.
	 */
	private void layoutChildren(IMMTopicPresentation topic, List children, boolean right) {
		// Nothing is placed under a folded topic, except under the root, whose children are laid
		// out even when it is folded.
		if (children.isEmpty() || topic.isFolded() && topic != root) {
			return;
		}
		Rectangle2d box = topic.getRect();
		// Starting at -V_GAP gives n-1 gaps for n sub-trees: heights 20 and 30 give 20 + 10 + 30 =
		// 60, so the band starts 30 above the topic's centre.
		double total = -V_GAP;
		for (Iterator it = children.iterator(); it.hasNext();) {
			total += treeHeight((IMMTopicPresentation) it.next()) + V_GAP;
		}
		double y = box.getCenterY() - total / 2;
		for (Iterator it = children.iterator(); it.hasNext();) {
			IMMTopicPresentation child = (IMMTopicPresentation) it.next();
			Rectangle2d childBox = child.getRect();
			double height = treeHeight(child);
			// Right-side children start H_GAP past the topic's right edge; left-side ones end
			// H_GAP before its left edge, hence subtracting the child's width.
			double x = right ? box.getMaxX() + H_GAP : box.getMinX() - H_GAP - childBox.getWidth();
			Pnt2d location = child.getLocation();
			// The child's box is centred in its own band: a band 60 high and a box 20 high put the
			// box 20 below the band's top.
			double newY = y + (height - childBox.getHeight()) / 2;
			// The whole sub-tree moves by this offset first, then the recursive call places the
			// grandchildren against the child's new box.
			moveTree(child, x - location.x, newY - location.y);
			layoutChildren(child, child.getChildren(), right);
			y += height + V_GAP;
		}
	}

	/**
	 * The height that topic and its shown sub-topics take.
	 */
	private double treeHeight(IMMTopicPresentation topic) {
		double own = topic.getRect().getHeight();
		// A folded topic or a leaf counts only its own box. Otherwise the children's heights plus
		// the gaps between them, or the topic's own height if larger: a 40-high topic over
		// children of 10 and 10 counts 40, not 30.
		if (topic.isFolded() || topic.getChildren().isEmpty()) {
			return own;
		}
		double sum = -V_GAP;
		for (Iterator it = topic.getChildren().iterator(); it.hasNext();) {
			sum += treeHeight((IMMTopicPresentation) it.next()) + V_GAP;
		}
		return Math.max(own, sum);
	}

	public Object clone() {
		UMindMapDiagramImp cloned = (UMindMapDiagramImp) super.clone();
		cloned.floatingTopics = copy(floatingTopics);
		return cloned;
	}

	/**
	 * Keys carry an mm. prefix beside the super class's state; the counter is stored boxed as an
	 * Integer.
	 */
	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "mm.root", root);
		put(table, "mm.floatingTopics", floatingTopics);
		table.put("mm.customEdgeColorCounter", Integer.valueOf(customEdgeColorCounter));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Root and counter are restored only when their keys exist, so a table without them leaves
		// the current values in place.
		if (table.containsKey("mm.root")) {
			root = (IMMTopicPresentation) get(table, "mm.root");
		}
		floatingTopics = getList(table, "mm.floatingTopics", floatingTopics);
		if (table.containsKey("mm.customEdgeColorCounter")) {
			customEdgeColorCounter = ((Integer) table.get("mm.customEdgeColorCounter")).intValue();
		}
	}
}
