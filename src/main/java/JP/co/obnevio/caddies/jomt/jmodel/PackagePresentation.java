package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


/**
 * A package: a folder with a tab, holding the presentations drawn inside it; its name stands in the body or, with elements inside, in the tab.
 */
public class PackagePresentation extends ContainerLabelPresentation implements IPackagePresentation {

    static final long serialVersionUID = 269785350620828758L;

    /** The elements inside, and those inside the packages inside, at any depth. */
    public List getAllSubSubElements() {
        // The order is depth first: an inner package, then everything inside it, then the next
        // element.
        List result = new ArrayList();
        for (Iterator it = subElements.iterator(); it.hasNext();) {
            Object e = it.next();
            result.add(e);
            if (e instanceof IPackagePresentation) {
                result.addAll(((IPackagePresentation) e).getAllSubSubElements());
            }
        }
        return result;
    }

    /** With nothing inside, the name stands in the body; else in the tab. */
    public boolean isWithinBodyName() {
        return subElements.isEmpty();
    }

    public boolean getPathVisibility() {
        // Only the exact style value "true" turns the path on; an unset style reads as false.
        return "true".equals(getStyleMapFromKey("package.path.visibility"));
    }

    public double getNameAndStereotypeHeight() {
        return getLabelHeight() + getStereotypesHeight();
    }

    public double getNameAndStereotypeWidth() {
        // At least the default label width; the stereotypes get a margin on each side.
        return Math.max(getDefaultLabelWidth(), getStereotypesWidth() + 2 * MARGIN);
    }
}
