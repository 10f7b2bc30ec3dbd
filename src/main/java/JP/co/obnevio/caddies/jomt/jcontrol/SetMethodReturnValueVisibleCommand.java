package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ReturnValuePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Control class used to show/hide value returning
 *
 */
public class SetMethodReturnValueVisibleCommand extends SetVisibleCommand {

    /* (non-Javadoc)
    * @see SetVisibleCommand#isVisible(IUPresentation)
     */
    @Override
    protected boolean isVisible(IUPresentation ipre) {
           // The cast relies on isApplicable having accepted only return value presentations.
           return ((ReturnValuePresentation) ipre).getReturnValueVisibility();
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#applyVisible(IUPresentation, boolean)
     */
    @Override
    protected void applyVisible(IUPresentation ipre, boolean visible) {
        ((ReturnValuePresentation) ipre).setReturnValueVisibility(visible);
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#isApplicable(IUPresentation)
     */
    @Override
    protected boolean isApplicable(IUPresentation ipre) {
        // Only return value presentations are affected by this command.
        return (ipre instanceof ReturnValuePresentation);
    }


}
