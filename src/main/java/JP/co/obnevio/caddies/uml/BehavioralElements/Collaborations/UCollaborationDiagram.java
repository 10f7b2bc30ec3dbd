/*
 * Declares no members; a collaboration diagram is typed as a UInteractionDiagram.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

public interface UCollaborationDiagram extends UInteractionDiagram {
}
