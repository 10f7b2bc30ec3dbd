package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.MethodParameterPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Control class used to display or not direction kind of parameter in method.
 *
 */
public class SetMethodParameterDirectionKindVisibleCommand extends SetVisibleCommand {

    /* (non-Javadoc)
     * @see SetVisibleCommand#isVisible(IUPresentation)
     */
    @Override
    protected boolean isVisible(IUPresentation ipre) {
        // The cast relies on isApplicable having filtered the presentation first.
        return ((MethodParameterPresentation) ipre).getParameterDirectionKindVisibility();
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#applyVisible(IUPresentation, boolean)
     */
    @Override
    protected void applyVisible(IUPresentation ipre, boolean visible) {
        ((MethodParameterPresentation) ipre).setParameterDirectionKindVisibility(visible);
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#isApplicable(IUPresentation)
     */
    @Override
    protected boolean isApplicable(IUPresentation ipre) {
        // Only method parameter presentations take part in direction-kind visibility changes.
        return (ipre instanceof MethodParameterPresentation);
    }
}
