/*
 * Both an instance and a link, with the members of both interfaces.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public interface ULinkObject extends UInstance, ULink {
}
