/*
 * Declares no members of its own beyond those of UMessageEnd.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

public interface UGate extends UMessageEnd {
}
