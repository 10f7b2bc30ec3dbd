package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A property view tab that shows ER attributes: it gives the attribute that the property view
 * window opens (OpenERAttributePropertyViewCommand). No tab is one yet.
 */
public abstract class ERAttributeProvider extends AbstractModelTab {

    private static final long serialVersionUID = 1L;

    /** The ER attribute chosen in the tab; null where none is. */
    public abstract UModelElement getModelElement();
}
