package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import java.io.File;
import java.rmi.RemoteException;

import unnamed.ProjectInfo;

/**
 * Adds the project open now to the team server of the administrator's session, under the file's
 * name, in the given server and user folder. A project with read-only (referenced) models cannot
 * be shared ("ContainReadOnly"). What went wrong is kept for {@link #getError()}.
 */
public class AddNewProjectWSCommand extends ServerLongCommand {

    private String serverName;

    private String userDir;

    private Throwable error;

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserDir(String userDir) {
        this.userDir = userDir;
    }

    /** @return what failed; null when the project was added */
    public Throwable getError() {
        return error;
    }

    @Override
    public void execute() {
        error = null;
        try {
            Project project = AppContext.ProjectAccess.getCurrentProject();
            if (AppContext.ServerAccess.adminSession == null) {
                throw new RemoteException("E NO_SESSION");
            }
            if (ReferModelUtil.getReferFileNumber() > 0) {
                throw new Exception("ContainReadOnly");
            }
            String name = new File(project.doc.getFilePath()).getName().replaceFirst("\\.[^.]*$", "");
            AppContext.ServerAccess.adminSession.addProject(new ProjectInfo(name, name, serverName, userDir));
        } catch (Throwable t) {
            error = t;
        }
    }
}
