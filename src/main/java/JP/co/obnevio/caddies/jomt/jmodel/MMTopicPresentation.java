/*
 * Keeps one mind-map topic's place in a tree: its parent, its ordered children, its side, its
 * folded flag, and the edge, boundary and image that hang on it. The tree links are plain fields,
 * each set on its own, so callers such as MMEdgePresentation.setParentTopic set the parent, the
 * edge and the parent's child list together. getAllChildren walks down the tree and getAllParents
 * walks up it; folding, hiding and the boundary's rectangle are all read from these walks.
 * storeState and restoreState carry every field, and a clone starts detached from the tree.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;


/**
 * A topic of a mind map: a text in a tree of topics. The root stands in the middle; its children stand on its left or right (their position), and theirs follow them. A folded topic hides its subtree; a floating topic stands apart from the tree.
 */
public class MMTopicPresentation extends TextPresentation implements IMMTopicPresentation {

    static final long serialVersionUID = 1768881092501229966L;

    public static final String LEFT = "left";

    public static final String RIGHT = "right";

    protected IMMTopicPresentation parent = null;

    protected List children = new ArrayList(0);

    /**
     * New topics stand on the right. The side is a free string, and any value other than LEFT or
     * RIGHT puts the topic in neither side list.
     */
    protected String position = RIGHT;

    protected boolean folded = false;

    protected IMMEdgePresentation edge = null;

    protected IMMBoundaryPresentation boundary = null;

    protected IImagePresentation imagePresentation = null;

    public String getText() {
        return getLabel();
    }

    public void setText(String text) {
        setLabel(text);
    }

    // --- the tree -------------------------------------------------------------------------------

    public IMMTopicPresentation getParent() {
        return parent;
    }

    public void setParent(IMMTopicPresentation parent) {
        setChanged();
        this.parent = parent;
    }

    public List getChildren() {
        // Returns the live list; the edge code copies it, changes the copy and passes it to
        // setChildren, which marks the change.
        return children;
    }

    public void setChildren(List children) {
        setChanged();
        // Copies the list, so later edits to the caller's list do not reach the tree.
        this.children = new ArrayList(children);
    }

    /** The children standing on the given side. */
    public List getChildren(String side) {
        List result = new ArrayList();
        for (Iterator it = children.iterator(); it.hasNext();) {
            IMMTopicPresentation c = (IMMTopicPresentation) it.next();
            // A child whose position is null never matches, and a null side throws
            // NullPointerException.
            if (side.equals(c.getPosition())) {
                result.add(c);
            }
        }
        return result;
    }

    public List getLeftChildrenTopics() {
        return getChildren(LEFT);
    }

    public List getRightChildrenTopics() {
        return getChildren(RIGHT);
    }

    /** The whole subtree under this topic, depth first. */
    public List<IMMTopicPresentation> getAllChildren() {
        List<IMMTopicPresentation> result = new ArrayList<IMMTopicPresentation>();
        for (Iterator it = children.iterator(); it.hasNext();) {
            IMMTopicPresentation c = (IMMTopicPresentation) it.next();
            // Each child comes before its own subtree: children A (which has child A1) and B give
            // A, A1, B.
            result.add(c);
            result.addAll(c.getAllChildren());
        }
        return result;
    }

    /** The topics above this one, the parent first. */
    public List getAllParents() {
        List result = new ArrayList();
        // Stops at the top or at a parent already collected, so a loop in the parent links ends
        // the walk.
        for (IMMTopicPresentation p = parent; p != null && !result.contains(p); p = p.getParent()) {
            result.add(p);
        }
        return result;
    }

    public int getTopicIndex() {
        // A top topic gives 0; a parent that does not list this topic gives -1 from indexOf.
        return parent == null ? 0 : parent.getChildren().indexOf(this);
    }

    public boolean isRoot() {
        // The root is the topic the mind map diagram names as its root; a topic on any other
        // diagram is never the root.
        return getDiagram() instanceof UMindMapDiagram && ((UMindMapDiagram) getDiagram()).getRoot() == this;
    }

    /** The top of a tree of topics: the root or a floating topic (no parent, no edge). */
    public boolean isTop() {
        // Only the parent is checked, so a topic that has an edge but no parent still counts as a
        // top.
        return parent == null;
    }

    public boolean isFloatingTopic() {
        // The style flag makes the topic floating even when it has a parent; without the flag, a
        // parentless topic that is not the diagram's root is floating.
        return "true".equals(getStyleMapFromKey("topic.is_floating_topic")) || (parent == null && !isRoot());
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        setChanged();
        this.position = position;
    }

    public boolean isPositionLeft() {
        return LEFT.equals(position);
    }

    public boolean isPositionRight() {
        return RIGHT.equals(position);
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        setChanged();
        this.folded = folded;
    }

    /** Hidden under a folded topic above it. */
    public boolean isShowWithFolded() {
        // Checks every ancestor, not only the parent, so a topic two levels under a folded one is
        // hidden too, while the folded topic itself stays shown.
        for (Iterator it = getAllParents().iterator(); it.hasNext();) {
            if (((IMMTopicPresentation) it.next()).isFolded()) {
                return true;
            }
        }
        return false;
    }

    // --- what hangs on it -------------------------------------------------------------------------

    public IMMEdgePresentation getEdge() {
        return edge;
    }

    public void setEdge(MMEdgePresentation edge) {
        setChanged();
        this.edge = edge;
    }

    public IMMBoundaryPresentation getBoundary() {
        return boundary;
    }

    public void setBoundary(IMMBoundaryPresentation boundary) {
        setChanged();
        this.boundary = boundary;
    }

    public void setImagePresentation(IImagePresentation image) {
        setChanged();
        imagePresentation = image;
    }

    public void removeImagePresentation() {
        setChanged();
        imagePresentation = null;
    }

    public void addIcon(String icon) {
        addMiniIcon(icon);
    }

    public void removeAllIcons() {
        setChanged();
        // Empties the inherited mini icon list in place.
        miniIcons.clear();
    }

    /** Keeps the width and takes the height the text needs in it. */
    public void resizeWithAutoHeight() {
        double w = getWidth() - 2 * MARGIN;
        String text = getText();
        // Estimates the number of lines as the one-line text width divided by the inner width,
        // plus one: text 250 wide in a topic 120 wide (112 inside) gives 2 + 1 = 3 lines. Empty
        // text or no inner width counts as one line.
        int lines = w <= 0 || text.length() == 0 ? 1 : (int) (textWidth(text) / w) + 1;
        // The height is the number of lines times the height of one line, plus the margin above
        // and below.
        setHeight(lines * getLabelHeight() + 2 * MARGIN);
    }

    // --- entity -------------------------------------------------------------------------------

    public void storeState(Hashtable state) {
        putOrNull(state, "parent", parent);
        // Saves a copy of the child list, so later edits to the tree leave the stored state as it
        // was.
        state.put("children", new ArrayList(children));
        state.put("position", position);
        state.put("folded", Boolean.valueOf(folded));
        putOrNull(state, "edge", edge);
        putOrNull(state, "boundary", boundary);
        putOrNull(state, "imagePresentation", imagePresentation);
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        parent = (IMMTopicPresentation) getOrNull(state, "parent", parent);
        if (state.get("children") != null) {
            // Restores a copy, so the stored list is not shared with the live topic.
            children = new ArrayList((List) state.get("children"));
        }
        if (state.get("position") != null) {
            position = (String) state.get("position");
        }
        if (state.get("folded") != null) {
            folded = ((Boolean) state.get("folded")).booleanValue();
        }
        edge = (IMMEdgePresentation) getOrNull(state, "edge", edge);
        boundary = (IMMBoundaryPresentation) getOrNull(state, "boundary", boundary);
        imagePresentation = (IImagePresentation) getOrNull(state, "imagePresentation", imagePresentation);
        super.restoreState(state);
    }

    public Object clone() {
        MMTopicPresentation cloned = (MMTopicPresentation) super.clone();
        // The clone has no parent, children, edge, boundary or image, so copying a topic does not
        // join the copy to the original's tree.
        cloned.parent = null;
        cloned.children = new ArrayList(0);
        cloned.edge = null;
        cloned.boundary = null;
        cloned.imagePresentation = null;
        return cloned;
    }
}
