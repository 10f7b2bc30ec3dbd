/*
 * Declares an interaction diagram with a getter and a setter for the collaboration it shows.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public interface UInteractionDiagram extends UDiagram {
	UCollaboration getCollaboration();

	void setCollaboration(UCollaboration collaboration);
}
