package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystemImp;

/**
 * Writer of Subsystem elements: the model element vocabulary of {@link BaseElement} under the name
 * "Subsystem".
 */
public class SubsystemElement extends BaseElement {

    public SubsystemElement(USubsystem value) {
        super(value);
        // The name written must match the pattern in registerRules, or written Subsystem elements
        // are not read back.
        elementName = "Subsystem";
    }

    /**
     * Registers the rules that read Subsystem elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Subsystem", USubsystemImp.class);
        BaseElement.registerBaseRules("Subsystem");
    }
}
