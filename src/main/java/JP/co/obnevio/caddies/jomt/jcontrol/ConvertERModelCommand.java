/*
 * Opens the ER model conversion dialog and, when the user confirms, hands the chosen elements and
 * options to either the ER-to-UML or the UML-to-ER command. The direction comes from the argument
 * string. The project state is refreshed on every exit from execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectStateManager;
import JP.co.obnevio.caddies.jomt.jview.ERModelDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import unnamed.BaseCommand;
import unnamed.ComponentHolder;

import java.awt.Frame;
import java.util.List;

public class ConvertERModelCommand extends BaseCommand {

    /**
     * True means ER to UML; set only through setArgumentString and false until then.
     */
    private boolean erToUml;

    public ConvertERModelCommand() {
        super();
    }

    @Override
    public void setArgumentString(String argument) {
        // Boolean.valueOf gives true only for the text true in any letter case; any other text,
        // including null, selects UML to ER.
        erToUml = Boolean.valueOf(argument);
    }

    @Override
    public void execute() {
        try {
            Project project = AppContext.ProjectAccess.getCurrentProject();
            if (project == null) {
                return;
            }
            JomtEntityStore store = project.doc;
            if (store == null) {
                return;
            }
            Frame frame = (Frame)AppContext.viewManager.getMainFrame().getComponent();
            ERModelDialog dialog = new ERModelDialog(frame, erToUml);
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
            // Any dialog result other than 1 ends the command without converting.
            if (dialog.getResult() != 1) {
                return;
            }
            runConversion(store, dialog.getSelectedElements(), dialog.getTargetNamespace(),
                    dialog.isUseLogicalName(), dialog.isCreateDiagram(), dialog.isIncludeSubtypes());
        }
        catch (Exception ex) {
            MessageDialogs.showException(ex);
            return;
        }
        finally {
            // Runs after early returns and handled exceptions alike, so the refresh happens even
            // when nothing was converted.
            ProjectStateManager.getInstance().refresh(true);
        }
    }

    private void runConversion(EntityStore store, List elements, UNamespace namespace,
            boolean useLogicalName, boolean createDiagram, boolean includeSubtypes) {
        if (erToUml) {
            ConvertERToUMLCommand command = new ConvertERToUMLCommand();
            command.setElements(elements);
            command.setNamespace(namespace);
            command.setLogicalName(useLogicalName);
            command.setCreateDiagram(createDiagram);
            command.setIncludeSubtypes(includeSubtypes);
            executeCommand(command);
        }
        else {
            ConvertUMLToERCommand command = new ConvertUMLToERCommand();
            command.setElements(elements);
            command.setNamespace(namespace);
            command.setIncludeSubtypes(includeSubtypes);
            executeCommand(command);
        }
    }

}
