package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ReturnValueVariablePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Control class used to show/hide variable returning value
 *
 */
public class SetMethodReturnValueVariableVisibleCommand extends SetVisibleCommand {

    /* (non-Javadoc)
    * @see SetVisibleCommand#isVisible(IUPresentation)
     */
    @Override
    protected boolean isVisible(IUPresentation ipre) {
           // The cast relies on isApplicable having accepted only return value variable presentations.
           return ((ReturnValueVariablePresentation) ipre).getReturnValueVariableVisibility();
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#applyVisible(IUPresentation, boolean)
     */
    @Override
    protected void applyVisible(IUPresentation ipre, boolean visible) {
        ((ReturnValueVariablePresentation) ipre).setReturnValueVariableVisibility(visible);
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#isApplicable(IUPresentation)
     */
    @Override
    protected boolean isApplicable(IUPresentation ipre) {
        // Only return value variable presentations are affected by this command.
        return (ipre instanceof ReturnValueVariablePresentation);
    }


}
