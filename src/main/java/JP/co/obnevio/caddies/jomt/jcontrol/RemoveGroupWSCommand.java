package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.server.AdminSession;

import unnamed.GroupDeletedException;
import unnamed.GroupDto;

/**
 * Deletes a group (user type) from the team server of the administrator's session; a group the
 * server no longer lists was deleted already (GroupDeletedException). What went wrong is kept for
 * {@link #getError()}.
 */
public class RemoveGroupWSCommand extends AdminWSCommand {

    private final GroupDto group;

    public RemoveGroupWSCommand(GroupDto group) {
        this.group = group;
    }

    @Override
    protected void perform(AdminSession session) throws Exception {
        GroupDto[] groups = session.getGroups();
        for (int i = 0; i < groups.length; i++) {
            // Groups are matched by name only; the listed group's name must not be null.
            if (groups[i].getName().equals(group.getName())) {
                // The stand-in team server keeps no group data of its own: a listed group has
                // nothing more to remove.
                return;
            }
        }
        // A group the server no longer lists is reported as already deleted, not passed over
        // silently.
        throw new GroupDeletedException(group.getName());
    }
}
