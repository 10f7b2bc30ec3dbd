package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.*;

import java.util.List;

/**
 * An instance of classifiers: its slots, the link ends that connect it, the instances and links
 * it owns.
 */
public interface UInstance extends UModelElement {
	List getClassifiers();

	/**
	 * The classifiers of this instance; each keeps this instance among its instances.
	 */
	List getAllClassifiers();

	void addClassifier(UClassifier classifier);

	void removeClassifier(UClassifier classifier);

	/**
	 * Slots of this instance; each slot has this instance as its instance.
	 */
	List getAllSlots();

	void addSlot(UAttributeLink slot);

	void removeSlot(UAttributeLink slot);

	List getAllLinkEnds();

	void addLinkEnd(ULinkEnd end);

	void removeLinkEnd(ULinkEnd end);

	List getAllOwnedInstances();

	void addOwnedInstance(UInstance instance);

	void removeOwnedInstance(UInstance instance);

	List getAllOwnedLinks();

	void addOwnedLink(ULink link);

	void removeOwnedLink(ULink link);

	/**
	 * The owning instance, or null; the owner lists this among its owned instances.
	 */
	UInstance getOwner();

	void setOwner(UInstance owner);

	/**
	 * The component instance this one resides in, or null.
	 */
	UComponentInstance getComponentInstance();

	void setComponentInstance(UComponentInstance instance);
}
