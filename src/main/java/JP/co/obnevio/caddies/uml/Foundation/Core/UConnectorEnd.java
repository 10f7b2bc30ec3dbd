package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * An end of a connector; its role (a part or a port) keeps it among its connector ends.
 */
public interface UConnectorEnd extends UAssociationEnd {
	UConnector getAssociation();

	UConnectableElement getRole();

	/**
	 * Also adds this end to the new role's connector ends.
	 */
	void setRole(UConnectableElement role);

	UProperty getPartWithPort();

	void setPartWithPort(UProperty part);
}
