/*
 * Holds an instance's relations. Classifiers, slots, link ends, owned instances and owned links
 * are lists; the owner and the component instance are single references. Each relation is
 * two-sided: adders and removers update the other object's back-reference, and contains or
 * equality checks stop the calls that bounce back. remove takes the instance out of the model in a
 * fixed order. clone, clearRelations and the state table methods treat every relation field along
 * with the superclass's.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * An instance. Its classifiers keep it among their instances, its slots and link ends know it,
 * and the instances and links it owns know their owner.
 */
public class UInstanceImp extends UModelElementImp implements UInstance {
	private static final long serialVersionUID = -2270466839312391063L;

	protected List classifiers = new ArrayList();

	protected List slots = new ArrayList();

	protected List linkEnds = new ArrayList();

	protected List ownedInstances = new ArrayList();

	protected List ownedLinks = new ArrayList();

	protected UInstance owner;

	protected UComponentInstance componentInstance;

	public List getClassifiers() {
		return classifiers;
	}

	public List getAllClassifiers() {
		return classifiers;
	}

	public void addClassifier(UClassifier classifier) {
		if (!classifiers.contains(classifier)) {
			setChanged();
			classifiers.add(classifier);
			classifier.addClassifierInv(this);
		}
	}

	public void removeClassifier(UClassifier classifier) {
		if (classifiers.contains(classifier)) {
			setChanged();
			classifiers.remove(classifier);
			classifier.removeClassifierInv(this);
		}
	}

	public List getAllSlots() {
		return slots;
	}

	public void addSlot(UAttributeLink slot) {
		if (!slots.contains(slot)) {
			setChanged();
			slots.add(slot);
			slot.setInstance(this);
		}
	}

	public void removeSlot(UAttributeLink slot) {
		if (slots.contains(slot)) {
			setChanged();
			slots.remove(slot);
			// A slot that has already been set to another instance is not pulled back to null.
			if (slot.getInstance() == this) {
				slot.setInstance(null);
			}
		}
	}

	public List getAllLinkEnds() {
		return linkEnds;
	}

	public void addLinkEnd(ULinkEnd end) {
		if (!linkEnds.contains(end)) {
			setChanged();
			linkEnds.add(end);
			end.setInstance(this);
		}
	}

	public void removeLinkEnd(ULinkEnd end) {
		if (linkEnds.contains(end)) {
			setChanged();
			linkEnds.remove(end);
			// A link end already given to another instance keeps it.
			if (end.getInstance() == this) {
				end.setInstance(null);
			}
		}
	}

	public List getAllOwnedInstances() {
		return ownedInstances;
	}

	public void addOwnedInstance(UInstance instance) {
		if (!ownedInstances.contains(instance)) {
			setChanged();
			ownedInstances.add(instance);
			instance.setOwner(this);
		}
	}

	public void removeOwnedInstance(UInstance instance) {
		if (ownedInstances.contains(instance)) {
			setChanged();
			ownedInstances.remove(instance);
			// An instance already given to another owner keeps it.
			if (instance.getOwner() == this) {
				instance.setOwner(null);
			}
		}
	}

	public List getAllOwnedLinks() {
		return ownedLinks;
	}

	public void addOwnedLink(ULink link) {
		if (!ownedLinks.contains(link)) {
			setChanged();
			ownedLinks.add(link);
			link.setOwner(this);
		}
	}

	public void removeOwnedLink(ULink link) {
		if (ownedLinks.contains(link)) {
			setChanged();
			ownedLinks.remove(link);
			if (link.getOwner() == this) {
				link.setOwner(null);
			}
		}
	}

	public UInstance getOwner() {
		return owner;
	}

	/**
	 * Example: moving instance X from owner A to B stores B first. A.removeOwnedInstance(X) then
	 * drops X without clearing it, since X's owner is B. B.addOwnedInstance(X) adds X and calls
	 * setOwner(B), which returns at the equality check.
	 */
	public void setOwner(UInstance owner) {
		if (this.owner == owner) {
			return;
		}
		UInstance old = this.owner;
		setChanged();
		this.owner = owner;
		if (old != null) {
			old.removeOwnedInstance(this);
		}
		if (owner != null) {
			owner.addOwnedInstance(this);
		}
	}

	/**
	 * Owned instances nest under their owner for XMI; free instances fall back to the inherited
	 * namespace.
	 */
	public UElement getXMINamespace() {
		return owner != null ? owner : super.getXMINamespace();
	}

	public UComponentInstance getComponentInstance() {
		return componentInstance;
	}

	public void setComponentInstance(UComponentInstance instance) {
		if (componentInstance == instance) {
			return;
		}
		UComponentInstance old = componentInstance;
		setChanged();
		componentInstance = instance;
		if (old != null) {
			old.removeResident(this);
		}
		if (instance != null) {
			instance.addResident(this);
		}
	}

	/**
	 * Leaves the classifiers, the owner and the component instance, removes the slots, link
	 * ends and owned instances, then detaches the instance.
	 */
	public void remove() {
		// Each loop walks copy(...) rather than the field, because the calls inside take entries
		// out of that same field while the loop runs.
		for (Iterator it = copy(classifiers).iterator(); it.hasNext();) {
			removeClassifier((UClassifier) it.next());
		}
		for (Iterator it = copy(slots).iterator(); it.hasNext();) {
			((UAttributeLink) it.next()).remove();
		}
		// A link end is not removed on its own: its whole link goes. ULinkImp.remove removes every
		// end, which also takes the end out of this instance's linkEnds. A link end with no link
		// is left in place.
		for (Iterator it = copy(linkEnds).iterator(); it.hasNext();) {
			ULink link = ((ULinkEnd) it.next()).getLink();
			if (link != null) {
				link.remove();
			}
		}
		// Owned instances are removed recursively, down through their own owned instances.
		for (Iterator it = copy(ownedInstances).iterator(); it.hasNext();) {
			((UInstance) it.next()).remove();
		}
		// Owner and component instance are released last, after the contents are gone.
		setOwner(null);
		setComponentInstance(null);
		super.remove();
	}

	/**
	 * The clone takes copy(...) for each list field. Owner and component instance stay as the
	 * superclass clone left them, and no related object is told about the clone.
	 */
	public Object clone() {
		UInstanceImp cloned = (UInstanceImp) super.clone();
		cloned.classifiers = copy(classifiers);
		cloned.slots = copy(slots);
		cloned.linkEnds = copy(linkEnds);
		cloned.ownedInstances = copy(ownedInstances);
		cloned.ownedLinks = copy(ownedLinks);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		classifiers = new ArrayList();
		slots = new ArrayList();
		linkEnds = new ArrayList();
		ownedInstances = new ArrayList();
		ownedLinks = new ArrayList();
		owner = null;
		componentInstance = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.classifiers", classifiers);
		put(table, "uml.slots", slots);
		put(table, "uml.linkEnds", linkEnds);
		put(table, "uml.ownedInstances", ownedInstances);
		put(table, "uml.ownedLinks", ownedLinks);
		put(table, "uml.owner", owner);
		put(table, "uml.componentInstance", componentInstance);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Lists go through getList with the current list as the last argument. Single references
		// are overwritten only when their key is present, so an absent key keeps the current
		// value.
		classifiers = getList(table, "uml.classifiers", classifiers);
		slots = getList(table, "uml.slots", slots);
		linkEnds = getList(table, "uml.linkEnds", linkEnds);
		ownedInstances = getList(table, "uml.ownedInstances", ownedInstances);
		ownedLinks = getList(table, "uml.ownedLinks", ownedLinks);
		if (table.containsKey("uml.owner")) {
			owner = (UInstance) get(table, "uml.owner");
		}
		if (table.containsKey("uml.componentInstance")) {
			componentInstance = (UComponentInstance) get(table, "uml.componentInstance");
		}
	}
}
