package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Tells apart the special classifiers that the project tree treats alone when elements are
 * dragged onto them: those that own nothing, those that take nothing in, and those that nest only
 * their own kind.
 */
public class HideDependencyChecker {

    /**
     * Only static checks; no instances.
     */
    private HideDependencyChecker() {
    }

    /** The external entities and data stores of data flow diagrams: they own no elements. */
    public static boolean isNonOwnerClassifier(UClassifier classifier) {
        // Either tag is enough.
        return TaggedValueUtil.isExternalEntity(classifier) || TaggedValueUtil.isDatastore(classifier);
    }

    /** The ER data types, which the system provides: nothing may be put into them. */
    public static boolean isClosedClassifier(UClassifier classifier) {
        // A null classifier is not closed.
        return classifier != null && TaggedValueUtil.isErDatatype(classifier);
    }

    /** The test cases, which nest test cases only (as requirements nest requirements). */
    public static boolean isNestingClassifier(UClassifier classifier) {
        // Other nesting rules, such as those for requirements, are not checked here.
        return TaggedValueUtil.isTestCase(classifier);
    }
}
