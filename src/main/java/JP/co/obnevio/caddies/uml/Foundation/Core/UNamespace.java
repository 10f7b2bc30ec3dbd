package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A model element that owns other elements through element ownerships.
 */
public interface UNamespace extends UModelElement {
	/**
	 * The ownerships themselves; each one pairs this namespace with one owned element.
	 */
	List getOwnedElementOwnerships();

	/**
	 * One level only, built from the ownerships.
	 */
	List getOwnedElements();

	/**
	 * The owned elements and, below them, every element that they own in turn.
	 */
	List getAllOwnedElements();

	void addOwnedElement(UModelElement element);

	void addOwnedElementOwnership(UElementOwnership ownership);

	void removeOwnedElement(UModelElement element);

	void removeOwnedElementOwnership(UElementOwnership ownership);

	String getParentName();
}
