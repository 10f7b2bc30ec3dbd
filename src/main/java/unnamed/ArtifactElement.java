package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifactImp;

/**
 * Writer of Artifact elements: the model element vocabulary of {@link BaseElement} under the name
 * "Artifact".
 */
public class ArtifactElement extends BaseElement {

    public ArtifactElement(UArtifact value) {
        super(value);
        elementName = "Artifact";
    }

    /**
     * Registers the rules that read Artifact elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Artifact", UArtifactImp.class);
        BaseElement.registerBaseRules("Artifact");
    }
}
