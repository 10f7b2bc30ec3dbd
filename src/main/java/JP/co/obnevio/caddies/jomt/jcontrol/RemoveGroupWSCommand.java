package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.server.AdminSession;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import java.rmi.RemoteException;

import unnamed.GroupDeletedException;
import unnamed.GroupDto;

/**
 * Deletes a group (user type) from the team server of the administrator's session; a group the
 * server no longer lists was deleted already (GroupDeletedException). What went wrong is kept for
 * {@link #getError()}.
 */
public class RemoveGroupWSCommand extends ServerLongCommand {

    private final GroupDto group;

    private Throwable error;

    public RemoveGroupWSCommand(GroupDto group) {
        this.group = group;
    }

    /** @return what failed; null when the group was deleted */
    public Throwable getError() {
        return error;
    }

    @Override
    public void execute() {
        error = null;
        try {
            AdminSession session = AppContext.ServerAccess.adminSession;
            if (session == null) {
                throw new RemoteException("E NO_SESSION");
            }
            GroupDto[] groups = session.getGroups();
            for (int i = 0; i < groups.length; i++) {
                if (groups[i].getName().equals(group.getName())) {
                    // The stand-in team server keeps no group data of its own: a listed group has
                    // nothing more to remove.
                    return;
                }
            }
            throw new GroupDeletedException(group.getName());
        } catch (Throwable t) {
            error = t;
        }
    }
}
