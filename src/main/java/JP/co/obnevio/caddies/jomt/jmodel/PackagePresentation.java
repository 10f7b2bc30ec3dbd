package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;


/**
 * A package: a folder with a tab, holding the presentations drawn inside it; its name stands in the body or, with elements inside, in the tab.
 */
public class PackagePresentation extends LabelPresentation implements IPackagePresentation, ContainerPresentation {

    static final long serialVersionUID = 269785350620828758L;

    protected List subElements = new ArrayList(0);

    public void addSubElement(IJomtPresentation element) {
        if (!subElements.contains(element)) {
            setChanged();
            subElements.add(element);
            element.setContainer(this);
        }
    }

    public void removeSubElement(IJomtPresentation element) {
        if (subElements.contains(element)) {
            setChanged();
            subElements.remove(element);
        }
    }

    public List getAllSubElements() {
        return subElements;
    }

    /** The elements inside, and those inside the packages inside, at any depth. */
    public List getAllSubSubElements() {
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
        return "true".equals(getStyleMapFromKey("package.path.visibility"));
    }

    public double getNameAndStereotypeHeight() {
        return getLabelHeight() + getStereotypesHeight();
    }

    public double getNameAndStereotypeWidth() {
        return Math.max(getDefaultLabelWidth(), getStereotypesWidth() + 2 * MARGIN);
    }

    public void storeState(Hashtable state) {
        state.put("subElements", new ArrayList(subElements));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        if (state.get("subElements") != null) {
            subElements = new ArrayList((List) state.get("subElements"));
        }
        super.restoreState(state);
    }

    public Object clone() {
        PackagePresentation cloned = (PackagePresentation) super.clone();
        cloned.subElements = new ArrayList(0);
        return cloned;
    }
}
