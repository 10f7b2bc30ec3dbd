/*
 * Keeps the model elements a stereotype is applied to, in a list without duplicates, and tells
 * each element when it is added or removed. Removing the stereotype first detaches it from every
 * element, then runs the inherited removal. clone and clearRelations each replace the list rather
 * than share it; clearRelations does so without telling the elements.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class UStereotypeImp extends UModelElementImp implements UStereotype {
	private static final long serialVersionUID = 2964300125960232950L;

	private List extendedElements = new ArrayList();

	public List getExtendedElements() {
		return extendedElements;
	}

	public void addExtendedElement(UModelElement element) {
		if (!extendedElements.contains(element)) {
			setChanged();
			extendedElements.add(element);
			element.addStereotype(this);
		}
	}

	public void removeExtendedElement(UModelElement element) {
		if (extendedElements.contains(element)) {
			setChanged();
			extendedElements.remove(element);
			element.removeStereotype(this);
		}
	}

	public void remove() {
		// Iterates a copy because removeExtendedElement removes from extendedElements, and
		// changing the live ArrayList mid-iteration would throw ConcurrentModificationException.
		for (Iterator it = copy(extendedElements).iterator(); it.hasNext();) {
			removeExtendedElement((UModelElement) it.next());
		}
		super.remove();
	}

	public Object clone() {
		UStereotypeImp cloned = (UStereotypeImp) super.clone();
		cloned.extendedElements = copy(extendedElements);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		extendedElements = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.extendedElements", extendedElements);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		extendedElements = getList(table, "uml.extendedElements", extendedElements);
	}
}
