/*
 * A binary relation presentation for a transition. It has a weight label and an object flow test,
 * and can set action state presentations as its source and target.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public interface ITransitionPresentation extends IBinaryRelationPresentation {
    ILabelPresentation getWeightPresentation();
    boolean isObjectFlow();
    void setSourcePresentation(IActionStatePresentation presentation);
    void setTargetPresentation(IActionStatePresentation presentation);
}
