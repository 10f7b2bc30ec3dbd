/*
 * Sets up the views of a project. execute builds the project view, runs every command in the
 * command registry, and then, when diagram opening is enabled and no diagram editor is open, opens
 * the project's first diagram. Without a set project it falls back to the current one, and with
 * neither it does nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import unnamed.BaseCommand;
import unnamed.CoordinateConverter;

/**
 * プロジェクトのビューを作る Seq コマンドです。<br>
 * プロジェクトビュー（CreateProjectViewCommand）を作り、図を開く指定があって図エディタがまだ
 * 一つも開いていなければ、プロジェクトの最初の図を開きます。
 */
public class CreateViewSeqCommand extends BaseCommand {

    private Project project;

    /** 図を開くかどうか */
    private boolean openDiagrams = true;

    public void setProject(Project project) {
        this.project = project;
    }

    public void setOpenDiagrams(boolean flag) {
        openDiagrams = flag;
    }

    @Override
    public void execute() {
        // A project picked up here stays set on the command for later runs.
        if (project == null) {
            project = AppContext.ProjectAccess.getCurrentProject();
        }
        if (project == null) {
            return;
        }
        CreateProjectViewCommand viewCommand = new CreateProjectViewCommand();
        viewCommand.setProject(project);
        executeCommand(viewCommand);
        // the commands registered to follow the project view (the plugins' views, ViewInitTask)
        for (Object registered : CommandRegistry.getInstance().getCommands()) {
            // Runs in registry order, after the project view exists; each entry is cast to
            // BaseCommand.
            executeCommand((BaseCommand) registered);
        }

        // A missing view manager, or any diagram view that is already open, means no diagram is
        // opened.
        if (!openDiagrams || AppContext.viewManager == null
                || !AppContext.viewManager.getDiagramViews().isEmpty()) {
            return;
        }
        UDiagram first = ERModelManager.getFirstDiagram((UPackage) ERModelManager.getProjectModel(project.doc));
        // A project with no diagram opens nothing.
        if (first != null) {
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setDiagramViewInfo(new DiagramViewInfo(first, new CoordinateConverter()));
            executeCommand(open);
        }
    }
}
