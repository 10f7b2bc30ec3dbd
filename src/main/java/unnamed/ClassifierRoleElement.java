package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;

/**
 * Writer of ClassifierRole elements: the model element vocabulary of {@link BaseElement} under the
 * name "ClassifierRole".
 */
public class ClassifierRoleElement extends BaseElement {

    public ClassifierRoleElement(UClassifierRole value) {
        super(value);
        // Set after super so it replaces the base name. It must equal the name registered below,
        // or the element is not read back.
        elementName = "ClassifierRole";
    }

    /**
     * Registers the rules that read ClassifierRole elements back.
     */
    public static void registerRules() {
        // Makes a UClassifierRoleImp for each such element before the base rules fill it in.
        XmlDigester.addObjectCreate("!*/ClassifierRole", UClassifierRoleImp.class);
        BaseElement.registerBaseRules("ClassifierRole");
    }
}
