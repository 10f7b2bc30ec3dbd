/*
 * A package presentation with separate specification and realization blocks. Elements are added
 * to, removed from and listed per block, and the line of each block can be read. The
 * addElementsDueToLocation pair takes a presentation, one of them with a point as well, and
 * getDetailVisibility reports a visibility switch.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import java.util.List;

public interface ISubsystemPresentation extends IPackagePresentation {
    void addElementsDueToLocation(IJomtPresentation presentation);
    void addElementsDueToLocation(Pnt2d pnt2d, IJomtPresentation presentation);
    void addRealizationElement(IJomtPresentation presentation);
    void addSpecificationElement(IJomtPresentation presentation);
    List getAllRealizationElements();
    List getAllSpecificationElements();
    boolean getDetailVisibility();
    Line2d getRealizationBlockLine();
    Line2d getSpecificationBlockLine();
    void removeRealizationElement(IJomtPresentation presentation);
    void removeSpecificationElement(IJomtPresentation presentation);
}
