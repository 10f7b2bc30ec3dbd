package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An element as a line of a report: its name (the full name when asked, with the bound
 * parameters of an anonymous bound class) and its kind in parentheses, e.g. "Order (Class)".
 */
public class ElementFormatter {

    private ElementFormatter() {
    }

    public static String format(Object element, boolean fullName) {
        // Non-model elements use String.valueOf, so null gives "null".
        String name = !(element instanceof UModelElement) ? String.valueOf(element)
                : fullName ? JomtEntityStore.getFullDisplayName(element)
                : JomtEntityStore.getDisplayName(element);
        // The kind in parentheses is appended for every element, whether or not it is a model
        // element.
        return name + " (" + ObjectTypeNameFactory.getTypeOfElement(element, false) + ")";
    }
}
