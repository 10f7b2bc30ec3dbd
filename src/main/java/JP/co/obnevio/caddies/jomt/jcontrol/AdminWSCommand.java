package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.server.AdminSession;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import java.rmi.RemoteException;

/**
 * A job on the team server of the administrator's session ("E NO_SESSION" without one). What went
 * wrong is kept for {@link #getError()}.
 */
public abstract class AdminWSCommand extends ServerLongCommand {

    private Throwable error;

    /** @return what failed; null when the job was done */
    public Throwable getError() {
        return error;
    }

    @Override
    public void execute() {
        // Cleared first so that a rerun does not report an earlier failure.
        error = null;
        // Everything, including a missing session, is caught and kept; execute never throws, so
        // callers must check getError.
        try {
            AdminSession session = AppContext.ServerAccess.adminSession;
            if (session == null) {
                throw new RemoteException("E NO_SESSION");
            }
            perform(session);
        } catch (Throwable t) {
            error = t;
        }
    }

    /** Does the job on the session's server. */
    protected abstract void perform(AdminSession session) throws Exception;
}
