package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * An element imported into a package from another.
 */
public interface UElementReference extends UElement {
}
