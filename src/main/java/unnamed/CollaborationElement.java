package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationImp;

/**
 * Writer of Collaboration elements: the model element vocabulary of {@link BaseElement} under the
 * name "Collaboration".
 */
public class CollaborationElement extends BaseElement {

    public CollaborationElement(UCollaboration value) {
        super(value);
        // Set after super so it replaces the base name. It must equal the name registered below,
        // or the element is not read back.
        elementName = "Collaboration";
    }

    /**
     * Registers the rules that read Collaboration elements back.
     */
    public static void registerRules() {
        // Makes a UCollaborationImp for each such element before the base rules fill it in.
        XmlDigester.addObjectCreate("!*/Collaboration", UCollaborationImp.class);
        BaseElement.registerBaseRules("Collaboration");
    }
}
