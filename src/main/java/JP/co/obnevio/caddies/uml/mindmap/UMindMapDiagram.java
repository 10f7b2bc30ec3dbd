package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMindMapDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapLayoutTarget;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

/**
 * A mind map: the tree of topics under its root, the floating topics, and their layout.
 */
public interface UMindMapDiagram extends UDiagram, IMindMapDiagram, MindMapLayoutTarget {
	/**
	 * The root has no side; its children are laid out on the left or the right of it.
	 */
	IMMTopicPresentation getRoot();

	void setRoot(IMMTopicPresentation root);

	/**
	 * The topics outside the root's tree; startLayout() lays out each one's children on its own.
	 */
	List getFloatingTopics();

	void addFloatingTopic(IMMTopicPresentation topic);

	void removeFloatingTopic(IMMTopicPresentation topic);

	/**
	 * Moves topic and its sub-topics by the vector; a topic without a parent becomes floating.
	 */
	void move(IMMTopicPresentation topic, Vec2d vector);

	/**
	 * Makes child the child of parent at index (at the end for -1), on the parent's side; lays
	 * out that side again unless keepLayout.
	 */
	void move(IMMTopicPresentation child, IMMTopicPresentation parent, int index,
		boolean keepLayout, boolean smallLayout);

	/**
	 * Shows the topics under topic down to level: those at that depth are folded, those above
	 * unfolded.
	 */
	void changeLevel(IMMTopicPresentation topic, int level);

	/**
	 * Lays out both sides of the root, and the floating topics.
	 */
	void startLayout();

	/**
	 * Lays out the root's children on the given side ("left" or "right") only.
	 */
	void startLayout(Object position);
}
