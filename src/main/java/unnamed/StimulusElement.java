package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulus;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulusImp;

/**
 * Writer of Stimulus elements: the model element vocabulary of {@link BaseElement} under the name
 * "Stimulus".
 */
public class StimulusElement extends BaseElement {

    public StimulusElement(UStimulus value) {
        super(value);
        // The name written must match the pattern in registerRules, or written Stimulus elements
        // are not read back.
        elementName = "Stimulus";
    }

    /**
     * Registers the rules that read Stimulus elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Stimulus", UStimulusImp.class);
        BaseElement.registerBaseRules("Stimulus");
    }
}
