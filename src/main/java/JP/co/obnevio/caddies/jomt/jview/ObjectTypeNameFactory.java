package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * The name of the kind of a model element as the views show it ("Package", "Activity graph"):
 * the label "uml.&lt;kind&gt;.label" of the resources, else the kind made from the class name.
 */
public class ObjectTypeNameFactory {

    private ObjectTypeNameFactory() {
    }

    /** With inText set, the name starts in lower case, for use inside a sentence. */
    public static String getTypeOfElement(Object element, boolean inText) {
        if (element == null) {
            return "";
        }
        // E.g. UActivityGraphImp loses "Imp" and "U", gives the key activity_graph, looks up
        // "uml.activity_graph.label", else shows "Activity graph".
        String kind = element.getClass().getSimpleName();
        if (kind.endsWith("Imp")) {
            kind = kind.substring(0, kind.length() - 3);
        }
        // The U is dropped only before another capital, so a name like "Usage" keeps it.
        if (kind.length() > 1 && kind.charAt(0) == 'U' && Character.isUpperCase(kind.charAt(1))) {
            kind = kind.substring(1);
        }
        if (kind.equals("Classifier") && element instanceof UClassifier) {
            // a class, or an interface or actor by its stereotype
            UClassifier classifier = (UClassifier) element;
            kind = ClassifierUtil.isInterface(classifier) ? "Interface" : ClassifierUtil.isActor(classifier) ? "Actor" : "Class";
        }
        if (kind.isEmpty()) {
            return "";
        }
        String key = kind.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
        String label = AppContext2.getResources().getString("uml." + key + ".label");
        if (label == null) {
            String words = key.replace('_', ' ');
            label = Character.toUpperCase(words.charAt(0)) + words.substring(1);
        }
        // Only the first letter changes; the rest keeps the label's case.
        return inText ? Character.toLowerCase(label.charAt(0)) + label.substring(1) : label;
    }
}
