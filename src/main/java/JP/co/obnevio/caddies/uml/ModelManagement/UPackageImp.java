/*
 * Package whose getBehavior gathers the diagrams among its owned elements, and whose token name is
 * its full name without the root, joined with dots.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UPackageImp extends UNamespaceImp implements UPackage {
	private static final long serialVersionUID = -8416766017521624800L;

	public List getBehavior() {
		// A new list is built on each call, in owned-element order, so changing it leaves the
		// package's owned elements untouched.
		List list = new ArrayList();
		for (Iterator it = getOwnedElements().iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof UDiagram) {
				list.add(element);
			}
		}
		return list;
	}

	public String getFullNameForToken() {
		return getFullNameWithoutRoot(".");
	}
}
