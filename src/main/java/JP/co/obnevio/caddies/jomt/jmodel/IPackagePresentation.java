/*
 * A label presentation that holds sub-element presentations and reports the size of its name and
 * stereotype area and where the name is placed.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

public interface IPackagePresentation extends ILabelPresentation {
    void addSubElement(IJomtPresentation presentation);
    List getAllSubElements();
    List getAllSubSubElements();
    double getNameAndStereotypeHeight();
    double getNameAndStereotypeWidth();
    boolean getPathVisibility();
    boolean isWithinBodyName();
}
