/*
 * Writes a UClassifier as an Exception element and registers the rules that read one. Its children
 * use the Signal prefix, so context features come out as Signal.context inside Exception, and the
 * read rule matches that same Exception/Signal.context path. When filterDisabled is false, the
 * context list passes through filterElements before being written as references.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Exceptionエレメントライタークラス．
 */
public class ExceptionElement extends NamedElementBase {

    private UClassifier classifier;

    /**
     * Exceptionエレメントライタークラスのインスタンスを構築します．
     *
     * @param classifier
     */
    public ExceptionElement(UClassifier classifier) {
        super(classifier);
        this.classifier = classifier;
        elementName = "Exception";
    }

    @Override
    public void writeElements() throws SAXException {
        super.writeElements();

        String prefix = "org.omg.xmi.namespace.UML";
        String parent = "Signal";
        String tag = "";
        List features = null;

        // context
        tag = "context";
        features = classifier.getContext();
        if (features != null) {
            if (!filterDisabled) {
                features = filterElements(features);
            }
            // A null context list writes nothing; any other list, filtered or not, goes to
            // writeReferencedElements.
            this.writeReferencedElements(features, prefix, parent, tag);
        }
    }

    public static void registerRules() {
        // Exception内容のクラス指定

        XmlDigester.addObjectCreate("!*/Exception", UClassifierImp.class);

        BaseElement.registerBaseRules("Exception");

        // Adds the RuleSet rules under the Exception name, between the base rules and the
        // named-element property rules.
        RuleSet.addRules("Exception");

        NamedElementBase.registerPropertyRules("Exception");
        XmlDigester.addSetNext("!*/Exception/Signal.context/?", "addContext",
                UBehavioralFeature.class.getName());
        // Paired with addContext on the same pattern, naming addRaisedSignal with the classifier
        // type for the reverse direction.
        XmlDigester.addSetInverse("!*/Exception/Signal.context/?",
                "addRaisedSignal", UClassifier.class.getName());
    }
}
