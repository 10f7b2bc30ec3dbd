package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;

/**
 * Writer of ActionState elements: the model element vocabulary of {@link BaseElement} under the
 * name "ActionState".
 */
public class ActionStateElement extends BaseElement {

    public ActionStateElement(UActionState value) {
        super(value);
        elementName = "ActionState";
    }

    /**
     * Registers the rules that read ActionState elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/ActionState", UActionStateImp.class);
        BaseElement.registerBaseRules("ActionState");
    }
}
