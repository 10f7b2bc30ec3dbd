/*
 * Implements a connector end with a role, linked both ways through the role's connector ends, and
 * a part with port, kept on this side only. setRole returns early on the same value and assigns
 * the field before telling the old and new roles, so a callback from addConnectorEnd or
 * removeConnectorEnd ends there; remove clears the role before the inherited removal.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.Hashtable;

/**
 * An end of a connector; the part or port that it connects keeps it too.
 */
public class UConnectorEndImp extends UAssociationEndImp implements UConnectorEnd {
	private static final long serialVersionUID = 2286130357590212338L;

	private UConnectableElement role;

	private UProperty partWithPort;

	/**
	 * Fails with a cast error if the end belongs to an association that is not a UConnector.
	 */
	public UConnector getAssociation() {
		return (UConnector) super.getAssociation();
	}

	public UConnectableElement getRole() {
		return role;
	}

	public void setRole(UConnectableElement role) {
		if (this.role == role) {
			return;
		}
		UConnectableElement old = this.role;
		setChanged();
		this.role = role;
		if (old != null) {
			old.removeConnectorEnd(this);
		}
		if (role != null) {
			role.addConnectorEnd(this);
		}
	}

	public UProperty getPartWithPort() {
		return partWithPort;
	}

	public void setPartWithPort(UProperty part) {
		setChanged();
		this.partWithPort = part;
	}

	public void remove() {
		setRole(null);
		super.remove();
	}

	protected void clearRelations() {
		super.clearRelations();
		role = null;
		partWithPort = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.role", role);
		put(table, "uml.partWithPort", partWithPort);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.role")) {
			role = (UConnectableElement) get(table, "uml.role");
		}
		if (table.containsKey("uml.partWithPort")) {
			partWithPort = (UProperty) get(table, "uml.partWithPort");
		}
	}
}
