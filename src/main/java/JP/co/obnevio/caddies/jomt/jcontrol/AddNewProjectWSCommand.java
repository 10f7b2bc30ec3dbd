package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.server.AdminSession;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ProjectInfo;
import unnamed.XmiExporter;

/**
 * Adds the project open now to the team server of the administrator's session, under the file's
 * name, in the given server and user folder, and publishes its packages (named from the server's
 * model name "ws.login.project_name" on, as ImportXMIWSCommand reads them) with the project as
 * XMI, and its elements with their parents. A project with read-only (referenced) models cannot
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
        // Referenced models are read-only and cannot be shared, so the check comes before anything
        // is added to the server, and a refused project leaves the session unchanged.
        if (ReferModelUtil.getReferFileNumber() > 0) {
            throw new Exception("ContainReadOnly");
        }
        // Only the last extension is cut: "model.v2.dat" gives "model.v2", and a name without a
        // dot stays whole.
        String name = new File(project.doc.getFilePath()).getName().replaceFirst("\\.[^.]*$", "");
        ProjectInfo info = new ProjectInfo(name, name, serverName, userDir);
        session.addProject(info);

        String modelName = ERModelManager.getModel(project.doc).getNameString();
        String serverModelName = AppContext2.getResources().getString("ws.login.project_name");
        List<String> ids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        Map<String, String> parents = new LinkedHashMap<String, String>();
        for (Iterator it = project.doc.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UModelElement)) {
                continue;
            }
            UModelElement e = (UModelElement) o;
            // Features hang under their owner and other elements under their namespace; an element
            // with neither is left out of both the parents map and the package lists.
            Object parent = e instanceof UFeature ? ((UFeature) e).getOwner() : e.getNamespace();
            if (parent instanceof UModelElement) {
                parents.put(e.getId(), ((UModelElement) parent).getId());
                if (e instanceof UPackage) {
                    ids.add(e.getId());
                    // The first modelName.length() characters of each package's full name are
                    // replaced by the server's name, so with model "Model" and server name "Team",
                    // "Model::a::b" becomes "Team::a::b".
                    names.add(serverModelName + e.getFullName().substring(modelName.length()));
                }
            }
        }
        // The exporter is reset both before and after, even on failure, so no state from another
        // export goes in or stays behind.
        XmiExporter.reset();
        ByteArrayOutputStream xmi = new ByteArrayOutputStream();
        try (OutputStreamWriter writer = new OutputStreamWriter(xmi, "UTF-8")) {
            XmiExporter.export(project, writer);
        } finally {
            XmiExporter.reset();
        }
        // The writer is already closed, and so flushed, at this point; reading the bytes inside
        // the try could miss buffered characters.
        session.publish(info, ids.toArray(new String[0]), names.toArray(new String[0]), xmi.toByteArray(), parents);
    }
}
