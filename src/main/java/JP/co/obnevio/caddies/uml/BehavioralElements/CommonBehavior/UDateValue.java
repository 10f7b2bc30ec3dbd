/*
 * An instance kind with no members beyond those of UInstance.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public interface UDateValue extends UInstance {
}
