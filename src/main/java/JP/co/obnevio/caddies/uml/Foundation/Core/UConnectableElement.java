/*
 * Declares an element that keeps the connector ends attached to it.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UConnectableElement extends UModelElement {
	List getConnectorEnds();

	void addConnectorEnd(UConnectorEnd end);

	void removeConnectorEnd(UConnectorEnd end);
}
