/*
 * Flattens a namespace's owned elements and their nested contents into one list by recursing into
 * every owned namespace. collectAllOwned appends into the caller's list, adding each level before
 * its children. listAllOwned returns a new list in which each element is directly followed by its
 * descendants.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public class ModelElementCollector {

	public static List collectAllOwned(UNamespace ns, List list) {
		List owned = ns.getAllOwnedElements();
		list.addAll(owned);
		Iterator iter = owned.iterator();
		while (iter.hasNext()) {
			UModelElement elem = (UModelElement)iter.next();
			if (elem instanceof UNamespace) {
				collectAllOwned((UNamespace)elem, list);
			}
		}
		return list;
	}
	
	public static List listAllOwned(UNamespace ns) {
		List result = new ArrayList();
		Iterator iter = ns.getAllOwnedElements().iterator();
		while (iter.hasNext()) {
			UModelElement elem = (UModelElement)iter.next();
			result.add(elem);
			if (elem instanceof UNamespace) {
				result.addAll(listAllOwned((UNamespace)elem));
			}
		}
		return result;
	}
}
