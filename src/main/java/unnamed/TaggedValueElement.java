package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;

/**
 * Writer of TaggedValue elements: the model element vocabulary of {@link BaseElement} under the
 * name "TaggedValue".
 */
public class TaggedValueElement extends BaseElement {

    public TaggedValueElement(UTaggedValue value) {
        super(value);
        // Set after super(value), so this name is the one written.
        elementName = "TaggedValue";
    }

    /**
     * Registers the rules that read TaggedValue elements back.
     */
    public static void registerRules() {
        // Each TaggedValue element read creates a UTaggedValueImp; the base rules that follow fill
        // it in.
        XmlDigester.addObjectCreate("!*/TaggedValue", UTaggedValueImp.class);
        BaseElement.registerBaseRules("TaggedValue");
    }
}
