package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ReturnValueVariablePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Control class used to show/hide variable returning value
 *
 */
public class SetMethodReturnValueVariableVisibleCommand extends SetVisibleCommand {

    /* (non-Javadoc)
    * @see SetVisibleCommand#getVisible(IUPresentation)
     */
    @Override
    protected boolean getVisible(IUPresentation ipre) {
           // The cast relies on isTarget having accepted only return value variable presentations.
           return ((ReturnValueVariablePresentation) ipre).getReturnValueVariableVisibility();
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#setVisible(IUPresentation, boolean)
     */
    @Override
    protected void setVisible(IUPresentation ipre, boolean visible) {
        ((ReturnValueVariablePresentation) ipre).setReturnValueVariableVisibility(visible);
    }

    /* (non-Javadoc)
     * @see SetVisibleCommand#isTarget(IUPresentation)
     */
    @Override
    protected boolean isTarget(IUPresentation ipre) {
        // Only return value variable presentations are affected by this command.
        return (ipre instanceof ReturnValueVariablePresentation);
    }


}
