package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Writer of a classifier in the XMI for Rose: the model element vocabulary of {@link BaseElement}
 * under the element name a subclass sets.
 */
public class ClassifierWriter extends BaseElement {

    public ClassifierWriter(UClassifier classifier) {
        super(classifier);
        // Written as Classifier unless a subclass sets another name after this call.
        elementName = "Classifier";
    }
}
