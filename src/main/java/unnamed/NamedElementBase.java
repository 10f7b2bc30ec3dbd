package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Writer of signals and exceptions: the model element vocabulary of {@link BaseElement}, with the
 * behavioural features that raise them as references, kept to the elements of the export unless
 * the filter is disabled.
 */
public class NamedElementBase extends BaseElement {
    /** whether every referenced element is written, exported or not. */
    public boolean filterDisabled = false;

    public NamedElementBase(UClassifier classifier) {
        super(classifier);
        // Always written under "Signal", whether the classifier is a signal or an exception.
        elementName = "Signal";
    }

    /** Registers the flags of a signal written under the name. */
    public static void registerPropertyRules(String name) {
        // The XML attribute isSpecification is read into the property specification.
        XmlDigester.addSetProperties("!*/" + name, "isSpecification", "specification");
    }

    /** The elements of the list that this export writes (all when nothing is selected). */
    public List filterElements(List list) {
        // A new list in the input's order; the input is left as is.
        List filtered = new ArrayList();
        for (Object o : list) {
            // No selection lets every element through. Otherwise an element must be in diagramList
            // or extraElements.
            if (ClassNameRules.selectedElements == null || ClassNameRules.diagramList.contains(o)
                    || ClassNameRules.extraElements.contains(o)) {
                filtered.add(o);
            }
        }
        return filtered;
    }

    @Override
    public void writeReferencedElements(List list, String prefix, String parent, String tag) throws SAXException {
        super.writeReferencedElements(list, prefix, parent, tag);
    }
}
