package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Kinds of model elements that the automatic diagrams and the element lists leave out.
 */
public final class ElementKinds {

    /**
     * Holds only static checks and is never instantiated.
     */
    private ElementKinds() {
    }

    /**
     * An element of a special notation rather than of the class model: the data flow elements
     * (process boxes, data stores, external entities, data flows, anchors), requirements, test
     * cases and the elements of the ER model.
     */
    public static boolean isSpecialElement(Object element) {
        // Anything that is not a model element, null included, is never special.
        if (!(element instanceof UModelElement)) {
            return false;
        }
        UModelElement e = (UModelElement) element;
        if (TaggedValueUtil.isProcessBox(e) || TaggedValueUtil.isDatastoreElement(e)
                || TaggedValueUtil.isExternalEntityElement(e) || TaggedValueUtil.isDataflow(e)
                || TaggedValueUtil.isAnchor(e)) {
            return true;
        }
        // Requirements, test cases and ER elements are recognised only on classifiers, since those
        // checks take a UClassifier.
        if (e instanceof UClassifier) {
            UClassifier c = (UClassifier) e;
            return TaggedValueUtil.isRequirement(c) || TaggedValueUtil.isTestCase(c)
                    || TaggedValueUtil.isERElement(c);
        }
        return false;
    }

    /**
     * An element the user does not see as such: a hidden dependency or an element that only
     * carries a tagged value.
     */
    public static boolean isHiddenElement(Object element) {
        // A dependency counts only when it is marked hidden; any other dependency falls through to
        // the tagged value check.
        if (element instanceof UDependency && TaggedValueUtil.isHiddenDependency((UDependency) element)) {
            return true;
        }
        return element instanceof UModelElement && TaggedValueUtil.isTaggedValue((UModelElement) element);
    }
}
