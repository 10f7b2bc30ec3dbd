package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.server.AdminSession;

import unnamed.UserDeletedException;
import unnamed.UserDto;

/**
 * Deletes a user from the team server of the administrator's session; a user the server no
 * longer lists was deleted already (UserDeletedException). What went wrong is kept for
 * {@link #getError()}.
 */
public class RemoveUserWSCommand extends AdminWSCommand {

    private final UserDto user;

    public RemoveUserWSCommand(UserDto user) {
        this.user = user;
    }

    @Override
    protected void perform(AdminSession session) throws Exception {
        UserDto[] users = session.getUsers();
        for (int i = 0; i < users.length; i++) {
            // Users are matched by name. The server is asked to remove the user only while it
            // still lists that user.
            if (users[i].getName().equals(user.getName())) {
                session.removeUser(user.getName());
                return;
            }
        }
        // A user the server no longer lists is reported as already deleted, not ignored.
        throw new UserDeletedException(user.getName());
    }
}
