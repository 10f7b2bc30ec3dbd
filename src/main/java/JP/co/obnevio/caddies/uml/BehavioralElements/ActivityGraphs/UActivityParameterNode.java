/*
 * Declares no members of its own; an activity parameter node is a UObjectFlowState.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

public interface UActivityParameterNode extends UObjectFlowState {
}
