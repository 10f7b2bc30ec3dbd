package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ReturnValuePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Control class used to show/hide value returning
 *
 */
public class SetMethodReturnValueVisibleCommand extends SetVisibleCommand {

    /* (non-Javadoc)
    * @see SetVisibleCommand#getVisible(IUPresentation)
     */
    @Override
    protected boolean getVisible(IUPresentation ipre) {
           // The cast relies on isTarget having accepted only return value presentations.
           return ((ReturnValuePresentation) ipre).getReturnValueVisibility();
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#setVisible(IUPresentation, boolean)
     */
    @Override
    protected void setVisible(IUPresentation ipre, boolean visible) {
        ((ReturnValuePresentation) ipre).setReturnValueVisibility(visible);
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#isTarget(IUPresentation)
     */
    @Override
    protected boolean isTarget(IUPresentation ipre) {
        // Only return value presentations are affected by this command.
        return (ipre instanceof ReturnValuePresentation);
    }


}
