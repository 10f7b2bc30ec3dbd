package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.MethodParameterPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Control class used to display or not parameter.
 *
 */
public class SetMethodParameterVisibleCommand extends SetVisibleCommand {

    /* (non-Javadoc)
     * @see SetVisibleCommand#isVisible(IUPresentation)
     */
    @Override
    protected boolean isVisible(IUPresentation ipre) {
        // The cast holds only for presentations that isApplicable accepted.
        return ((MethodParameterPresentation) ipre).getParameterVisibility();
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#applyVisible(IUPresentation, boolean)
     */
    @Override
    protected void applyVisible(IUPresentation ipre, boolean visible) {
        ((MethodParameterPresentation) ipre).setParameterVisibility(visible);
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#isApplicable(IUPresentation)
     */
    @Override
    protected boolean isApplicable(IUPresentation ipre) {
        // Only method parameter presentations take part in parameter visibility changes.
        return (ipre instanceof MethodParameterPresentation);
    }
}
