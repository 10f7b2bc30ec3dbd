package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragmentImp;

/**
 * Writer of CombinedFragment elements: the model element vocabulary of {@link BaseElement} under
 * the name "CombinedFragment".
 */
public class CombinedFragmentElement extends BaseElement {

    public CombinedFragmentElement(UCombinedFragment value) {
        super(value);
        // Set after super so it replaces the base name. It must equal the name registered below,
        // or the element is not read back.
        elementName = "CombinedFragment";
    }

    /**
     * Registers the rules that read CombinedFragment elements back.
     */
    public static void registerRules() {
        // Makes a UCombinedFragmentImp for each such element before the base rules fill it in.
        XmlDigester.addObjectCreate("!*/CombinedFragment", UCombinedFragmentImp.class);
        BaseElement.registerBaseRules("CombinedFragment");
    }
}
