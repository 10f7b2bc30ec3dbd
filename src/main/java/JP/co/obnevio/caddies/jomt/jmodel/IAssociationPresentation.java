/*
 * Declares the association line contract over IBinaryRelationPresentation: label presentations for
 * both multiplicities and role names, role constraints by end, and visibility switches for role
 * and name direction.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

public interface IAssociationPresentation extends IBinaryRelationPresentation {
    ILabelPresentation getMultiplicityAPresentation();
    ILabelPresentation getMultiplicityBPresentation();
    ILabelPresentation getRoleAPresentation();
    ILabelPresentation getRoleBPresentation();
    /**
     * The end is chosen by an int index; the interface sets no range for it.
     */
    List getRoleConstraintPresentations(int i);
    boolean getRoleNameVisibility();
    void setNameDirectionVisible(boolean flag);
}
