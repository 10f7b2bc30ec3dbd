package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInStateImp;

/**
 * Writer of ClassifierInState elements: the model element vocabulary of {@link BaseElement} under
 * the name "ClassifierInState".
 */
public class ClassifierInStateElement extends BaseElement {

    public ClassifierInStateElement(UClassifierInState value) {
        super(value);
        // Set after super so it replaces the base name. It must equal the name registered below,
        // or the element is not read back.
        elementName = "ClassifierInState";
    }

    /**
     * Registers the rules that read ClassifierInState elements back.
     */
    public static void registerRules() {
        // Makes a UClassifierInStateImp for each such element before the base rules fill it in.
        XmlDigester.addObjectCreate("!*/ClassifierInState", UClassifierInStateImp.class);
        BaseElement.registerBaseRules("ClassifierInState");
    }
}
