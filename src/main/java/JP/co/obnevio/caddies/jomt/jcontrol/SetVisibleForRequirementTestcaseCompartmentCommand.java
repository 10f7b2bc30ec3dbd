/*
 * Shows or hides a detail compartment on requirement and test case presentations through the
 * SetVisibleCommand flow: requirements use their text ID block, test cases their detail block.
 * Other presentation types are not applicable and are left alone.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * This class can be used to set visible attribute to testcase presentation.
 * 
 *
 */
public class SetVisibleForRequirementTestcaseCompartmentCommand extends
        SetVisibleCommand {

    /*
     * (非 Javadoc)
     * 
     * @see SetVisibleCommand#isApplicable(IUPresentation)
     */
    @Override
    protected boolean isApplicable(IUPresentation pres) {
        return pres instanceof IRequirementPresentation
                || pres instanceof ITestCasePresentation ? true : false;
    }

    /*
     * (非 Javadoc)
     * 
     * @see SetVisibleCommand#isVisible(IUPresentation)
     */
    @Override
    protected boolean isVisible(IUPresentation presentation) {
        // The else branch casts to ITestCasePresentation; that holds because
        // SetVisibleCommand.applyToPresentations calls isVisible and applyVisible only on
        // presentations isApplicable accepted.
        if (presentation instanceof IRequirementPresentation) {
            return ((IRequirementPresentation) presentation)
                    .isRequirementTextIDBlockVisible();
        } else {
            return ((ITestCasePresentation) presentation)
                    .isTestcaseDetailBlockVisible();
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see SetVisibleCommand#applyVisible(IUPresentation, boolean)
     */
    @Override
    protected void applyVisible(IUPresentation presentation,
            boolean visible) {
        // Same type split as isVisible, so reading and writing touch the same block.
        if (presentation instanceof IRequirementPresentation) {
            ((IRequirementPresentation) presentation)
                    .setRequirementTextIDBlockVisibility(visible);
        } else {
            ((ITestCasePresentation) presentation)
                    .setTestcaseDetailBlockVisibility(visible);
        }
    }
}
