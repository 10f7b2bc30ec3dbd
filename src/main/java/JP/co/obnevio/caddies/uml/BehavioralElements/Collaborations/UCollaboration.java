/*
 * Declares a collaboration as a namespace holding a list of interactions, with methods to add and
 * remove them, and a single diagram reference.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.List;

public interface UCollaboration extends UNamespace {
	List getInteractions();

	void addInteraction(UInteraction interaction);

	void removeInteraction(UInteraction interaction);

	UDiagram getDiagram();

	void setDiagram(UDiagram diagram);
}
