package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;

/**
 * Writer of Pseudostate elements: the model element vocabulary of {@link BaseElement} under the
 * name "Pseudostate".
 */
public class PseudostateElement extends BaseElement {

    public PseudostateElement(UPseudostate value) {
        super(value);
        elementName = "Pseudostate";
    }

    /**
     * Registers the rules that read Pseudostate elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Pseudostate", UPseudostateImp.class);
        BaseElement.registerBaseRules("Pseudostate");
    }
}
