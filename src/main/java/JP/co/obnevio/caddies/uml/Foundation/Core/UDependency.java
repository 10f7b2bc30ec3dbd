/*
 * The contract for a dependency: the lists of client and supplier elements, a hide flag, and a
 * call that drops every presentation of it.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

public interface UDependency extends URelationship {
	List getClient();

	void addClient(UModelElement client);

	void removeClient(UModelElement client);

	List getSupplier();

	void addSupplier(UModelElement supplier);

	void removeSupplier(UModelElement supplier);

	boolean isHideDependency();

	void setHideDependency(boolean hide);

	void removeAllPresentations();
}
