package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.MethodParameterPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Control class used to display or not parameter.
 *
 */
public class SetMethodParameterVisibleCommand extends SetVisibleCommand {

    /* (non-Javadoc)
     * @see SetVisibleCommand#getVisible(IUPresentation)
     */
    @Override
    protected boolean getVisible(IUPresentation ipre) {
        // The cast holds only for presentations that isTarget accepted.
        return ((MethodParameterPresentation) ipre).getParameterVisibility();
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#setVisible(IUPresentation, boolean)
     */
    @Override
    protected void setVisible(IUPresentation ipre, boolean visible) {
        ((MethodParameterPresentation) ipre).setParameterVisibility(visible);
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#isTarget(IUPresentation)
     */
    @Override
    protected boolean isTarget(IUPresentation ipre) {
        // Only method parameter presentations take part in parameter visibility changes.
        return (ipre instanceof MethodParameterPresentation);
    }
}
