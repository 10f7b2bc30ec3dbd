package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * The API's view of an association end, handed to the model tabs of plugins.
 */
public class AssociationEndAdapter extends ElementWrapper {

    public AssociationEndAdapter(UAssociationEnd element) {
        // Only wraps the end; all behavior comes from ElementWrapper.
        super(element);
    }
}
