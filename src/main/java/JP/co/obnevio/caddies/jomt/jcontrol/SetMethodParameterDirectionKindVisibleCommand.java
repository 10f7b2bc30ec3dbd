package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.MethodParameterPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Control class used to display or not direction kind of parameter in method.
 *
 */
public class SetMethodParameterDirectionKindVisibleCommand extends SetVisibleCommand {

    /* (non-Javadoc)
     * @see SetVisibleCommand#getVisible(IUPresentation)
     */
    @Override
    protected boolean getVisible(IUPresentation ipre) {
        // The cast relies on isTarget having filtered the presentation first.
        return ((MethodParameterPresentation) ipre).getParameterDirectionKindVisibility();
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#setVisible(IUPresentation, boolean)
     */
    @Override
    protected void setVisible(IUPresentation ipre, boolean visible) {
        ((MethodParameterPresentation) ipre).setParameterDirectionKindVisibility(visible);
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#isTarget(IUPresentation)
     */
    @Override
    protected boolean isTarget(IUPresentation ipre) {
        // Only method parameter presentations take part in direction-kind visibility changes.
        return (ipre instanceof MethodParameterPresentation);
    }
}
