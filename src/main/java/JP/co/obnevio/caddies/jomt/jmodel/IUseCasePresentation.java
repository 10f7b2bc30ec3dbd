/*
 * A classifier presentation for a use case. It exposes the width and height of the name, the
 * extension points with their aliases, count, width and body height, and whether the stereotype
 * sits above the oval and the name within it. The name placement can be set.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import java.awt.Font;
import java.util.List;

public interface IUseCasePresentation extends IClassifierPresentation {
    double getExtendPointsBodyHeight();
    int getExtensionPointNum();
    List getExtensionPoints();
    List getExtensionPointsAlias();
    double getExtensionPointsWidth();
    double getNameHeight();
    double getNameWidth();
    boolean isStereotypeAboveOval();
    boolean isWithinOvalName();
    void setWithinOvalName(boolean flag);
}
