package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * Writer of Actor elements: the model element vocabulary of {@link BaseElement} under the name
 * "Actor".
 */
public class ActorElement extends BaseElement {

    public ActorElement(UClassifier value) {
        super(value);
        elementName = "Actor";
    }

    /**
     * Registers the rules that read Actor elements back.
     */
    public static void registerRules() {
        // Actors are read back as UClassifierImp, matching the UClassifier the constructor takes.
        XmlDigester.addObjectCreate("!*/Actor", UClassifierImp.class);
        BaseElement.registerBaseRules("Actor");
    }
}
