package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Puts the current project into read only mode, or takes it out, while an import by id runs:
 * the project is read only while the merge is applied, and editable while a dialog asks the user.
 */
class ReadOnlyModeCommand {

    final ImportModelByUUIDCommand command;

    private final boolean readOnly;

    ReadOnlyModeCommand(ImportModelByUUIDCommand command, boolean readOnly) {
        this.command = command;
        this.readOnly = readOnly;
    }

    public void apply() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (project != null) {
            project.setReadOnlyMode(readOnly);
        }
    }
}
