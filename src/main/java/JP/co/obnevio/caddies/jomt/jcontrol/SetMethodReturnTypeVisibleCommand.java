package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.OperationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Control class used to display or not type of return value in method.
 *
 */
public class SetMethodReturnTypeVisibleCommand extends SetVisibleCommand {

    /* (non-Javadoc)
     * @see SetVisibleCommand#getVisible(IUPresentation)
     */
    @Override
    protected boolean getVisible(IUPresentation ipre) {
        // The cast holds only for presentations that isTarget accepted.
        return ((OperationPresentation) ipre).getReturnTypeVisibility();
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#setVisible(IUPresentation, boolean)
     */
    @Override
    protected void setVisible(IUPresentation ipre, boolean visible) {
        ((OperationPresentation) ipre).setReturnTypeVisibility(visible);
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#isTarget(IUPresentation)
     */
    @Override
    protected boolean isTarget(IUPresentation ipre) {
        // Only operation presentations have a return type whose visibility can be toggled.
        return (ipre instanceof OperationPresentation);
    }
}
