package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReception;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReceptionImp;

/**
 * Writer of Reception elements: the model element vocabulary of {@link BaseElement} under the name
 * "Reception".
 */
public class ReceptionElement extends BaseElement {

    public ReceptionElement(UReception value) {
        super(value);
        // Must match the pattern registered below so written elements are read back.
        elementName = "Reception";
    }

    /**
     * Registers the rules that read Reception elements back.
     */
    public static void registerRules() {
        // Creates the reception first, then adds the shared model element rules under the same
        // name.
        XmlDigester.addObjectCreate("!*/Reception", UReceptionImp.class);
        BaseElement.registerBaseRules("Reception");
    }
}
