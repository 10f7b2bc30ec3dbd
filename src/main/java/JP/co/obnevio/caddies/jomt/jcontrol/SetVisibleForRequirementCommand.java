package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * This class can be used to set visible attribute to requirement presentation.
 * 
 *
 */
public abstract class SetVisibleForRequirementCommand extends SetVisibleCommand {

    /*
     * (非 Javadoc)
     * 
     * @see SetVisibleCommand#isApplicable(IUPresentation)
     */
    @Override
    protected boolean isApplicable(IUPresentation pres) {
        // Only requirement presentations pass. This keeps the casts in isVisible and applyVisible
        // valid when they are called from applyToPresentations.
        return pres instanceof IRequirementPresentation ? true : false;
    }

    /*
     * (非 Javadoc)
     * 
     * @see SetVisibleCommand#isVisible(IUPresentation)
     */
    @Override
    protected boolean isVisible(IUPresentation presentation) {
        return isRequirementVisible((IRequirementPresentation) presentation);
    }

    /*
     * (非 Javadoc)
     * 
     * @see SetVisibleCommand#applyVisible(IUPresentation, boolean)
     */
    @Override
    protected void applyVisible(IUPresentation presentation,
            boolean visible) {
        applyRequirementVisible((IRequirementPresentation) presentation, visible);
    }

    /**
     * <code>isRequirementVisible</code>.
     * 
     * @param pres
     *            a <code>IRequirementPresentation</code> value
     * @return a <code>boolean</code> value
     */
    abstract protected boolean isRequirementVisible(
            IRequirementPresentation pres);

    /**
     * <code>applyRequirementVisible</code>.
     * 
     * @param pres
     *            a <code>IRequirementPresentation</code> value
     * @param visible
     *            a <code>boolean</code> value
     */
    abstract protected void applyRequirementVisible(
            IRequirementPresentation pres, boolean visible);
}
