package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraphImp;

/**
 * Writer of ActivityGraph elements: the vocabulary of {@link StateMachineElement} under the name
 * "ActivityGraph".
 */
public class ActivityGraphElement extends StateMachineElement {

    public ActivityGraphElement(UActivityGraph value) {
        super(value);
        // Replaces the name StateMachineElement would write; reading expects "ActivityGraph".
        elementName = "ActivityGraph";
    }

    /**
     * Registers the rules that read ActivityGraph elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/ActivityGraph", UActivityGraphImp.class);
        // Only the BaseElement rules are added here, although writing goes through
        // StateMachineElement.
        BaseElement.registerBaseRules("ActivityGraph");
    }
}
