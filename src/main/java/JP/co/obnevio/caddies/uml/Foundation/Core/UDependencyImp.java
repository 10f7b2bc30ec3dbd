/*
 * Keeps a dependency's client and supplier lists in step with each element's own client and
 * supplier dependency lists. Every add or remove checks membership, writes this end, then calls
 * the element; the element's matching method calls back here and finds this end already done, so
 * the exchange stops after one round. remove walks copies of both lists, because each removal
 * shrinks the list, then hands over to the model element's own removal. clone, clearRelations,
 * storeState and restoreState carry the two lists and the hide flag along with the inherited
 * state.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A dependency of its clients on its suppliers; each client and supplier keeps it too.
 */
public class UDependencyImp extends UModelElementImp implements UDependency {
	private static final long serialVersionUID = 1735240541003187796L;

	/**
	 * Elements that depend on the suppliers; no element appears twice, since addClient checks
	 * contains before it adds.
	 */
	private List client = new ArrayList();

	private List supplier = new ArrayList();

	/**
	 * Compared by attributesEqual and copied by copyAttributes, unlike the two lists, which count
	 * as relations.
	 */
	private boolean hideDependency = false;

	public List getClient() {
		return client;
	}

	public void addClient(UModelElement element) {
		if (!client.contains(element)) {
			setChanged();
			client.add(element);
			// Called after the list is written, so when the element calls addClient back it finds
			// itself present and does nothing.
			element.addClientDependency(this);
		}
	}

	public void removeClient(UModelElement element) {
		if (client.contains(element)) {
			setChanged();
			client.remove(element);
			element.removeClientDependency(this);
		}
	}

	public List getSupplier() {
		return supplier;
	}

	public void addSupplier(UModelElement element) {
		if (!supplier.contains(element)) {
			setChanged();
			supplier.add(element);
			// The same round trip as for clients: the element's addSupplierDependency calls back
			// here and stops on the contains check.
			element.addSupplierDependency(this);
		}
	}

	public void removeSupplier(UModelElement element) {
		if (supplier.contains(element)) {
			setChanged();
			supplier.remove(element);
			element.removeSupplierDependency(this);
		}
	}

	public boolean isHideDependency() {
		return hideDependency;
	}

	public void setHideDependency(boolean hide) {
		// Marks the change even when hide equals the current value.
		setChanged();
		this.hideDependency = hide;
	}

	/**
	 * Removes every presentation of this dependency from it and from its diagram.
	 */
	public void removeAllPresentations() {
		// Iterates a copy, because removePresentation shrinks presentations during the loop.
		for (Iterator it = copy(presentations).iterator(); it.hasNext();) {
			IUPresentation presentation = (IUPresentation) it.next();
			removePresentation(presentation);
			// After this dependency lets go of it, the presentation is asked to remove itself.
			presentation.remove();
		}
	}

	/**
	 * Leaves the clients and suppliers, then detaches the dependency.
	 */
	public void remove() {
		// Copies are walked because removeClient deletes from client as it goes; iterating the
		// live list would fail partway.
		for (Iterator it = copy(client).iterator(); it.hasNext();) {
			removeClient((UModelElement) it.next());
		}
		for (Iterator it = copy(supplier).iterator(); it.hasNext();) {
			removeSupplier((UModelElement) it.next());
		}
		// Runs once both lists are empty, so the inherited removal deals only with the namespace
		// and the other relations.
		super.remove();
	}

	/**
	 * The client and supplier lists are not compared. For a null element or another class, super
	 * returns false and the cast is never reached.
	 */
	public boolean attributesEqual(UElement element) {
		return super.attributesEqual(element)
			&& hideDependency == ((UDependency) element).isHideDependency();
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		hideDependency = ((UDependency) element).isHideDependency();
	}

	public Object clone() {
		UDependencyImp cloned = (UDependencyImp) super.clone();
		// Without these copies the clone would share the original's lists, and an add on one would
		// show up in the other.
		cloned.client = copy(client);
		cloned.supplier = copy(supplier);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		// Fresh lists, not removeClient or removeSupplier calls, so the original's clients and
		// suppliers are left untouched.
		client = new ArrayList();
		supplier = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// put stores copies of the lists, so later edits do not alter the saved state.
		put(table, "uml.client", client);
		put(table, "uml.supplier", supplier);
		table.put("uml.hideDependency", Boolean.valueOf(hideDependency));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// getList keeps the current list when the table lacks the key, and assigns without calling
		// the elements.
		client = getList(table, "uml.client", client);
		supplier = getList(table, "uml.supplier", supplier);
		// Without the key the flag keeps its value.
		if (table.containsKey("uml.hideDependency")) {
			hideDependency = ((Boolean) table.get("uml.hideDependency")).booleanValue();
		}
	}
}
