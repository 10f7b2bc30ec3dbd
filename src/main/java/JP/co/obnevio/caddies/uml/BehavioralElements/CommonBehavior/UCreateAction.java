/*
 * An action kind with no members beyond those of UAction.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public interface UCreateAction extends UAction {
}
