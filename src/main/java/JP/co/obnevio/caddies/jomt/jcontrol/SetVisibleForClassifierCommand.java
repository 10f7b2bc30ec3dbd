/*
 * Routes the visibility hooks of SetVisibleCommand to two abstract classifier-level methods:
 * isApplicable admits only IClassifierPresentation instances, and isVisible and applyVisible cast
 * to that type before delegating, so subclasses deal only with classifier presentations.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * This class can be used to set visible attribute to classifier presentation.
 */
public abstract class SetVisibleForClassifierCommand extends SetVisibleCommand {

    @Override
    protected boolean isApplicable(IUPresentation pres) {
        return pres instanceof IClassifierPresentation;
    }

    @Override
    protected boolean isVisible(IUPresentation presentation) {
        // The cast assumes the presentation passed isApplicable; any other presentation would
        // raise a ClassCastException here.
        return isClassifierVisible((IClassifierPresentation) presentation);
    }

    @Override
    protected void applyVisible(IUPresentation presentation, boolean visible) {
        // Same cast precondition as isVisible: only classifier presentations may be passed.
        applyClassifierVisible((IClassifierPresentation) presentation, visible);
    }

    abstract protected boolean isClassifierVisible(IClassifierPresentation pres);

    abstract protected void applyClassifierVisible(IClassifierPresentation pres, boolean visible);
}
