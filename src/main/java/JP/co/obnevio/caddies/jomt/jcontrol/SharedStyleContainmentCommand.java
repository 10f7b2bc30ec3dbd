/*
 * Reuses the whole bundling run of SharedStyleGeneralizationCommand for containment lines by
 * overriding its four hooks: the shared end becomes the parent presentation, the existing group is
 * read from the containment line, and new groups are ContainmentGroupPresentation instances.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

/**
 * Bundles the containment lines of the same parent into one shared trunk (a containment group),
 * as SharedStyleGeneralizationCommand does for generalizations.
 */
public class SharedStyleContainmentCommand extends SharedStyleGeneralizationCommand {

    public void setContainments(List list) {
        // Delegates, so a null list also becomes an empty one here.
        setGeneralizations(list);
    }

    @Override
    protected IUPresentation getSharedEnd(IBinaryRelationPresentation line) {
        // Lines are bundled by parent, whichever end of the line it is on.
        return ((IContainmentPresentation) line).getParentPresentation();
    }

    @Override
    protected GroupPresentation getGroup(IBinaryRelationPresentation line) {
        // A line that reports not shared counts as ungrouped, so a bundle of them gets a new
        // group.
        return ((IContainmentPresentation) line).isShared()
                ? (GroupPresentation) ((IContainmentPresentation) line).getSharedGroup() : null;
    }

    @Override
    protected GroupPresentation createGroup(boolean horizontal) {
        ContainmentGroupPresentation group = new ContainmentGroupPresentation();
        // This group type takes its direction as an int: 1 when the other ends lie beside the
        // parent, else 0.
        group.setBundledDirection(horizontal ? 1 : 0);
        return group;
    }

    @Override
    protected void addToGroup(GroupPresentation group, IBinaryRelationPresentation line) {
        ((ContainmentGroupPresentation) group).add((IContainmentPresentation) line);
    }
}
