package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.server.AdminSession;

import java.io.File;

import unnamed.ProjectInfo;

/**
 * Adds the project open now to the team server of the administrator's session, under the file's
 * name, in the given server and user folder. A project with read-only (referenced) models cannot
 * be shared ("ContainReadOnly"). What went wrong is kept for {@link #getError()}.
 */
public class AddNewProjectWSCommand extends AdminWSCommand {

    private String serverName;

    private String userDir;

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserDir(String userDir) {
        this.userDir = userDir;
    }

    @Override
    protected void perform(AdminSession session) throws Exception {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (ReferModelUtil.getReferFileNumber() > 0) {
            throw new Exception("ContainReadOnly");
        }
        String name = new File(project.doc.getFilePath()).getName().replaceFirst("\\.[^.]*$", "");
        session.addProject(new ProjectInfo(name, name, serverName, userDir));
    }
}
