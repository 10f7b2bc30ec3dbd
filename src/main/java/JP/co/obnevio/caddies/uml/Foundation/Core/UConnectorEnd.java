package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UConnectorEnd extends UModelElement {
	UConnector getAssociation();

	void setAssociation(UConnector connector);

	UConnectableElement getRole();

	void setRole(UConnectableElement role);

	UProperty getPartWithPort();

	void setPartWithPort(UProperty part);

	/**
	 * The association end of the base association that this end stands for, or null.
	 */
	UAssociationEnd getOppositeAssociationEnd();
}
