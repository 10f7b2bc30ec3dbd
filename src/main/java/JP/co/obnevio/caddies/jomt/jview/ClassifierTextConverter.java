/*
 * Supplies display text for tree nodes and classifiers, preferring bound-class text for anonymous
 * template classifiers and otherwise falling back to the base factory's text or toString. Both
 * overrides go through getBoundClassText, which unwraps a JomtTreeNode holding a ModelRef to its
 * classifier element, or to the model of a classifier presentation, before testing it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

public class ClassifierTextConverter extends ViewModeFactory {

    @Override
    protected String toDisplayText(Object object) {
        String s = getBoundClassText(object);
        if (s == null) {
            // A null from getBoundClassText means no bound-class text applies, so the object's own
            // toString is shown.
            return object.toString();
        } else {
            return s;
        }
    }

    @Override
    public String convertValueToText(Object object, boolean selected,
                        boolean expanded, boolean leaf, int row, boolean hasFoculs) {
        String s = getBoundClassText(object);
        if (s == null) {
            return super.convertValueToText(object, selected, expanded,
                        leaf, row, hasFoculs);
        } else {
            return s;
        }
    }

    private String getBoundClassText(Object object) {
        // For a tree node the element is tested first and the presentation only when the element
        // is not a classifier. Both branches recurse with the unwrapped model, which then lands in
        // the UClassifier branch below; a node matching neither gives null.
        if (object instanceof JomtTreeNode
                    && ((JomtTreeNode) object).getUserObject() instanceof ModelRef) {
            if (((ModelRef) ((JomtTreeNode) object).getUserObject()).getElement() instanceof UClassifier) {

                return getBoundClassText((UClassifier)
                                        ((ModelRef) ((JomtTreeNode) object).getUserObject()).getElement());

            } else if (((ModelRef) ((JomtTreeNode) object).getUserObject()).getPresentation() instanceof IClassifierPresentation) {

                return getBoundClassText(
                                        ((ModelRef) ((JomtTreeNode) object).getUserObject()).getPresentation().getModel());
            }

        } else if (object instanceof UClassifier) {
            // Only anonymous templates get bound-class text; any other classifier returns null so
            // callers use their default text.
            if (ClassifierUtil.isAnonymousTemplate((UClassifier) object)) {
                return JomtUtilities.getAnonymousBoundClassInfo((UClassifier) object, false, false);
            }
        }

        return null;
    }

}
