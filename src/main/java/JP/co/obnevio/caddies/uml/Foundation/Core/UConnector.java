package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UConnector extends UModelElement {
	UAssociation getBase();

	void setBase(UAssociation base);

	List getConnections();

	UConnectorEnd getConnection(int index);

	void addConnection(UConnectorEnd end);

	void removeConnection(UConnectorEnd end);
}
