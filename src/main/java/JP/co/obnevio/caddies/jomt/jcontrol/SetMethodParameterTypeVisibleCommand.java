package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.MethodParameterPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Control class used to display or not type of parameter in method.
 *
 */
public class SetMethodParameterTypeVisibleCommand extends SetVisibleCommand {

    /* (non-Javadoc)
     * @see SetVisibleCommand#isVisible(IUPresentation)
     */
    @Override
    protected boolean isVisible(IUPresentation ipre) {
        // The cast relies on isApplicable having accepted the presentation first.
        return ((MethodParameterPresentation) ipre).getParameterTypeVisibility();
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#applyVisible(IUPresentation, boolean)
     */
    @Override
    protected void applyVisible(IUPresentation ipre, boolean visible) {
        ((MethodParameterPresentation) ipre).setParameterTypeVisibility(visible);
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#isApplicable(IUPresentation)
     */
    @Override
    protected boolean isApplicable(IUPresentation ipre) {
        // Only method parameter presentations take part in parameter-type visibility changes.
        return (ipre instanceof MethodParameterPresentation);
    }
}
