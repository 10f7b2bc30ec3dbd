/*
 * Implements a connector as an association with an optional base association, set on this side
 * only and stored under its own key, and a getConnection that casts each end to a connector end.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.Hashtable;

public class UConnectorImp extends UAssociationImp implements UConnector {
	private static final long serialVersionUID = -5617452934770961025L;

	private UAssociation base;

	public UAssociation getBase() {
		return base;
	}

	public void setBase(UAssociation base) {
		setChanged();
		this.base = base;
	}

	public UConnectorEnd getConnection(int index) {
		return (UConnectorEnd) super.getConnection(index);
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.connectorBase", base);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.connectorBase")) {
			base = (UAssociation) get(table, "uml.connectorBase");
		}
	}
}
