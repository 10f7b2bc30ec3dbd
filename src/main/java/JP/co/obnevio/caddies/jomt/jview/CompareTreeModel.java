package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tree of two compared projects. Each node holds a ModelRef of an element with, as its
 * object, the difference (DiffItem) found for it, or null where the element is the same on
 * both sides. The model keeps the roots of both projects, all differences, and the matches
 * between them (an element of one side to the element of the other side it stands for).
 */
public class CompareTreeModel extends DefaultTreeModel {

    private static final long serialVersionUID = 1L;

    /** Below the element stand differences of the first project only. */
    public static final String FIRST_TYPE = "first";
    /** Below the element stand differences of the second project only. */
    public static final String SECOND_TYPE = "second";
    /** Differences of both projects below an element of the first project. */
    public static final String FIRST_MIXED_TYPE = "first_mixed";
    /** Differences of both projects below an element that only the second project has. */
    public static final String SECOND_MIXED_TYPE = "second_mixed";
    /** An element that holds nothing that differs on one side only. */
    public static final String ELEMENT_TYPE = "element";
    /** A container that holds nothing that differs on one side only. */
    public static final String NONE_TYPE = "";

    public EntityRoot firstRoot;
    public EntityRoot secondRoot;
    /** All differences found, in the order they were found. */
    public final List<DiffItem> differences = new ArrayList<DiffItem>();
    /**
     * Holds each matched element as a key, mapping it to its counterpart on the other side.
     */
    private final Map<Object, Object> matchMap = new HashMap<Object, Object>();

    public CompareTreeModel(DefaultMutableTreeNode root, EntityRoot firstRoot, EntityRoot secondRoot) {
        super(root);
        this.firstRoot = firstRoot;
        this.secondRoot = secondRoot;
    }

    /** Adds a difference; a matched one joins its two elements in the match map. */
    public void addDifference(DiffItem item) {
        differences.add(item);
        // Only matched items with an element on both sides join the map; one-sided items have no
        // counterpart.
        if (item instanceof MatchedDiffItem && item.getFirst() != null && item.getSecond() != null) {
            // Stored both ways so that either side finds the other.
            matchMap.put(item.getFirst(), item.getSecond());
            matchMap.put(item.getSecond(), item.getFirst());
        }
    }

    /** Each matched element to its counterpart on the other side. */
    public Map getMatchMap() {
        return matchMap;
    }

    /**
     * The kind of the element's node: from which side the one-sided differences in its subtree
     * come (FIRST_TYPE, SECOND_TYPE, or a mixed type), else ELEMENT_TYPE for a leaf and NONE_TYPE
     * for a container.
     */
    public String getTypes(UModelElement element) {
        DefaultMutableTreeNode node = findNode(element);
        if (node == null) {
            // An element with no node in the tree counts as a plain element.
            return ELEMENT_TYPE;
        }
        boolean first = false;
        boolean second = false;
        // The enumeration includes the node itself as well as its whole subtree.
        for (Enumeration<?> e = node.depthFirstEnumeration(); e.hasMoreElements();) {
            Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
            // Nodes without a ModelRef, or whose element is the same on both sides (a null
            // object), are passed over.
            Object diff = o instanceof ModelRef ? ((ModelRef) o).getObject() : null;
            if (diff instanceof OneSideDiffItem) {
                // A one-sided item that has a first element marks the first project, and one that
                // has a second element marks the second.
                first |= ((DiffItem) diff).getFirst() != null;
                second |= ((DiffItem) diff).getSecond() != null;
            }
        }
        if (first && second) {
            // In a mixed subtree, the kind depends on whether the node's own element exists only
            // in the second project.
            Object own = ((ModelRef) node.getUserObject()).getObject();
            boolean secondOnly = own instanceof OneSideDiffItem && ((DiffItem) own).getFirst() == null;
            return secondOnly ? SECOND_MIXED_TYPE : FIRST_MIXED_TYPE;
        }
        if (first) {
            return FIRST_TYPE;
        }
        if (second) {
            return SECOND_TYPE;
        }
        // With no one-sided differences below, a leaf is an element and anything else a container.
        return node.isLeaf() ? ELEMENT_TYPE : NONE_TYPE;
    }

    private DefaultMutableTreeNode findNode(UModelElement element) {
        Object root = getRoot();
        if (!(root instanceof DefaultMutableTreeNode)) {
            return null;
        }
        // Breadth-first, so the shallowest node for the element is found. Elements are matched by
        // identity.
        for (Enumeration<?> e = ((DefaultMutableTreeNode) root).breadthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            Object o = node.getUserObject();
            if (o instanceof ModelRef && ((ModelRef) o).getElement() == element) {
                return node;
            }
        }
        return null;
    }
}
