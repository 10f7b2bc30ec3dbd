package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * Writer of Class elements: the model element vocabulary of {@link BaseElement} under the name
 * "Class" ("UseCase" for a UUseCase).
 */
public class ClassifierElement extends BaseElement {

    public ClassifierElement(UClassifier value) {
        super(value);
        // A use case is written as UseCase and any other classifier as Class. registerRules reads
        // both names back, each into its own class.
        elementName = value instanceof UUseCase ? "UseCase" : "Class";
    }

    /**
     * Registers the rules that read Class elements back.
     */
    public static void registerRules() {
        // Each name gets its own creation rule followed by its base rules, so both written forms
        // are read back.
        XmlDigester.addObjectCreate("!*/Class", UClassifierImp.class);
        BaseElement.registerBaseRules("Class");
        XmlDigester.addObjectCreate("!*/UseCase", UUseCaseImp.class);
        BaseElement.registerBaseRules("UseCase");
    }
}
