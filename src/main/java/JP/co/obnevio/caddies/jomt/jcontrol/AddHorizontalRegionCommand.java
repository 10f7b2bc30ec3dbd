/*
 * Splits a composite state figure into horizontal regions, allowed only while that figure has
 * exactly one vertical region.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;

public class AddHorizontalRegionCommand extends AddRegionCommand {
    @Override
    protected boolean canAddRegion(ICompositeStatePresentation icompositestatepresentation)
    {
        // Example: a state already split into two vertical regions returns false, so no horizontal
        // region is added.
        return icompositestatepresentation.getVerticalRegionSize() == 1;
    }

    @Override
    protected void addRegion(ICompositeStatePresentation icompositestatepresentation)
    {
        icompositestatepresentation.addHorizontalRegion();
    }
}
