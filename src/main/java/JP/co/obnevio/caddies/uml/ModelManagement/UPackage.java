package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.List;

/**
 * A package of model elements.
 */
public interface UPackage extends UNamespace {
	/**
	 * The diagrams (activity, state chart, ...) owned by this package.
	 */
	List getBehavior();

	/**
	 * The full name without the root, with "." between the names, as a token of code.
	 */
	String getFullNameForToken();
}
