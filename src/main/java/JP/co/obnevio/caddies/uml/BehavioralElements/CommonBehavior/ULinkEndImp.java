/*
 * Holds a link end's link, its instance and its association end. Link and instance are two-sided:
 * setting either stores the new value, removes the end from the old object and adds it to the new
 * one. The callback from that object then stops at the equality check. The association end is a
 * plain reference. Removing the end detaches it from both sides before the superclass removes it.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * An end of a link; the link keeps it among its ends, the instance among its link ends.
 */
public class ULinkEndImp extends UModelElementImp implements ULinkEnd {
	private static final long serialVersionUID = -4464155926098101950L;

	private ULink link;

	private UInstance instance;

	private UAssociationEnd associationEnd;

	public ULink getLink() {
		return link;
	}

	public void setLink(ULink link) {
		if (this.link == link) {
			return;
		}
		ULink old = this.link;
		setChanged();
		this.link = link;
		if (old != null) {
			old.removeConnection(this);
		}
		if (link != null) {
			link.addConnection(this);
		}
	}

	/**
	 * The owning link is the XMI namespace; it is null while the end has no link.
	 */
	public UElement getXMINamespace() {
		return link;
	}

	public UInstance getInstance() {
		return instance;
	}

	public void setInstance(UInstance instance) {
		if (this.instance == instance) {
			return;
		}
		UInstance old = this.instance;
		setChanged();
		this.instance = instance;
		if (old != null) {
			old.removeLinkEnd(this);
		}
		if (instance != null) {
			instance.addLinkEnd(this);
		}
	}

	public UAssociationEnd getAssociationEnd() {
		return associationEnd;
	}

	public void setAssociationEnd(UAssociationEnd end) {
		setChanged();
		this.associationEnd = end;
	}

	/**
	 * ULinkImp.remove calls this for each end. Leaving the instance here is what takes the end out
	 * of that instance's link ends.
	 */
	public void remove() {
		setLink(null);
		setInstance(null);
		super.remove();
	}

	protected void clearRelations() {
		super.clearRelations();
		link = null;
		instance = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.link", link);
		put(table, "uml.instance", instance);
		put(table, "uml.associationEnd", associationEnd);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.link")) {
			link = (ULink) get(table, "uml.link");
		}
		if (table.containsKey("uml.instance")) {
			instance = (UInstance) get(table, "uml.instance");
		}
		if (table.containsKey("uml.associationEnd")) {
			associationEnd = (UAssociationEnd) get(table, "uml.associationEnd");
		}
	}
}
