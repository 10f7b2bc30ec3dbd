package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.OperationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Control class used to display or not type of return value in method.
 *
 */
public class SetMethodReturnTypeVisibleCommand extends SetVisibleCommand {

    /* (non-Javadoc)
     * @see SetVisibleCommand#isVisible(IUPresentation)
     */
    @Override
    protected boolean isVisible(IUPresentation ipre) {
        // The cast holds only for presentations that isApplicable accepted.
        return ((OperationPresentation) ipre).getReturnTypeVisibility();
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#applyVisible(IUPresentation, boolean)
     */
    @Override
    protected void applyVisible(IUPresentation ipre, boolean visible) {
        ((OperationPresentation) ipre).setReturnTypeVisibility(visible);
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#isApplicable(IUPresentation)
     */
    @Override
    protected boolean isApplicable(IUPresentation ipre) {
        // Only operation presentations have a return type whose visibility can be toggled.
        return (ipre instanceof OperationPresentation);
    }
}
