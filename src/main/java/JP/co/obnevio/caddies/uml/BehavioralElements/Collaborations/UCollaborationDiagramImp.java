/*
 * Adds only a serialVersionUID to UInteractionDiagramImp under the UCollaborationDiagram type.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

public class UCollaborationDiagramImp extends UInteractionDiagramImp implements UCollaborationDiagram {
	private static final long serialVersionUID = 3300213829707412745L;
}
