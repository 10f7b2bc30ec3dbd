package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;

/**
 * Whether a property may take its name in the classifier a presentation shows: no other
 * structural feature of the classifier may have it.
 */
public class PropertyNameValidator {

    private PropertyNameValidator() {
    }

    /** The name is the element's own when none is given. */
    public static boolean isNameAvailable(UModelElement element, Object name, IRectPresentation container) {
        UModelElement owner = container == null ? null : container.getModel();
        // Without a container showing a classifier, any name is available.
        if (!(owner instanceof UClassifier)) {
            return true;
        }
        // A null name checks the element's current name.
        String wanted = name != null ? name.toString() : element.getNameString();
        for (Iterator i = ((UClassifier) owner).getStructuralFeatures().iterator(); i.hasNext();) {
            Object feature = i.next();
            // The element itself is skipped. Names must match exactly, and a null wanted name
            // never clashes.
            if (feature != element && feature instanceof UModelElement
                    && wanted != null && wanted.equals(((UModelElement) feature).getNameString())) {
                return false;
            }
        }
        return true;
    }
}
