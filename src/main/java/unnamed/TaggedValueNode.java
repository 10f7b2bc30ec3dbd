/*
 * Controller for a tagged value element, cast once in the constructor, so any other element type
 * throws ClassCastException.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

public class TaggedValueNode extends TaggedValueController {

    private UTaggedValue taggedValue = null;

    public TaggedValueNode(UElement element) {
        super(element);
        taggedValue = (UTaggedValue) element;
    }
}
