package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.*;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UActionExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UIterationExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UObjectSetExpression;

import java.util.List;

/**
 * An action: the effect of a message or a transition, or the entry, exit or activity of a state.
 */
public interface UAction extends UModelElement {
	/**
	 * The sequence that holds this action, or null; a sequence is itself an action.
	 */
	UActionSequence getActionInv();

	void setActionInv(UActionSequence sequence);

	/**
	 * The kind of the message that the action sends (call, create, destroy, return, ...).
	 */
	int getActionType();

	void setActionType(int type);

	boolean isAsynchronous();

	void setAsynchronous(boolean asynchronous);

	/**
	 * The arguments in order; each argument points back to this action.
	 */
	List getActualArguments();

	void addActualArgument(UArgument argument);

	void removeActualArgument(UArgument argument);

	UClassifier getInstantiation();

	void setInstantiation(UClassifier classifier);

	/**
	 * Setting the operation also registers this action with that operation.
	 */
	UOperation getOperation();

	void setOperation(UOperation operation);

	USignal getSignal();

	void setSignal(USignal signal);

	UIterationExpression getRecurrence();

	void setRecurrence(UIterationExpression recurrence);

	UActionExpression getScript();

	void setScript(UActionExpression script);

	UObjectSetExpression getTarget();

	void setTarget(UObjectSetExpression target);
}
