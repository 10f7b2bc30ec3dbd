/*
 * An action built from an ordered, editable list of other actions.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.List;

public interface UActionSequence extends UAction {
	List getActions();

	void addActions(UAction action);

	void removeActions(UAction action);
}
