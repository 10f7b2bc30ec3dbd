/*
 * Declares a group presentation that bundles generalization presentations from one source end.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

public interface IGeneralizationGroupPresentation extends IGroupPresentation {
    void add(IGeneralizationPresentation presentation);
    boolean getBundledDirection();
    List getElements();
    double getSourceEndX();
    double getSourceEndY();
}
