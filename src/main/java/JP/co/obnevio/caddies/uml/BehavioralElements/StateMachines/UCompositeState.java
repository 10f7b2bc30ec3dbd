package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.ArrayList;
import java.util.List;

/**
 * A state made of sub-vertexes, each of which has it as its container.
 */
public interface UCompositeState extends UState {
	/**
	 * Only the direct sub-vertexes; use getSubvertexes(true) for every depth.
	 */
	List getSubvertexes();

	/**
	 * The sub-vertexes, and with deep also those of the composite sub-states, at any depth.
	 */
	List getSubvertexes(boolean deep);

	/**
	 * Adds every sub-vertex at any depth to list, and returns it.
	 */
	List getAllSubSubvertexes(ArrayList list);

	void addSubvertex(UStateVertex vertex);

	void removeSubvertex(UStateVertex vertex);

	/**
	 * Whether the state is orthogonal; compared and copied with its other attributes.
	 */
	boolean isOrthogonal();

	void setOrthogonal(boolean orthogonal);
}
