package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.server.AdminSession;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import java.rmi.RemoteException;

import unnamed.UserDeletedException;
import unnamed.UserDto;

/**
 * Deletes a user from the team server of the administrator's session; a user the server no
 * longer lists was deleted already (UserDeletedException). What went wrong is kept for
 * {@link #getError()}.
 */
public class RemoveUserWSCommand extends ServerLongCommand {

    private final UserDto user;

    private Throwable error;

    public RemoveUserWSCommand(UserDto user) {
        this.user = user;
    }

    /** @return what failed; null when the user was deleted */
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
            UserDto[] users = session.getUsers();
            for (int i = 0; i < users.length; i++) {
                if (users[i].getName().equals(user.getName())) {
                    session.removeUser(user.getName());
                    return;
                }
            }
            throw new UserDeletedException(user.getName());
        } catch (Throwable t) {
            error = t;
        }
    }
}
