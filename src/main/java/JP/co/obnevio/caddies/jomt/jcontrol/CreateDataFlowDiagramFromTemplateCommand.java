/*
 * Builds a data-flow diagram from a template project file. It loads and checks the template
 * diagram, clears submachine links and removes object flow states, then clones the result into the
 * current model under the given owner. Each failed step returns null after a dialog, except an
 * unresolved file name, which returns null silently. On success the template's folder becomes the
 * work directory and its path the last opened file.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

import java.util.Iterator;
import java.util.List;

public class CreateDataFlowDiagramFromTemplateCommand extends CreateActivityDiagramFromTemplateCommand {

    @Override
    protected UDiagram readTemplateDiagram(EntityStore modelEntityRepository, UModelElement owner) {

        // The resolved file replaces the field, and createDiagram later reads its folder and path
        // from it.
        templateFile = getOpener().resolveFileName(templateFile);

        if (templateFile == null) {
            return null;
        }

        // Check the read protection.
        if (!templateFile.canRead()) {
            MessageDialogs.showErrorMessage("app",
                                  "tell_open_fail.message");
            return null;
        }
        UDiagram templateDiagram = getOpener().loadDiagram(templateFile);
        if (templateDiagram == null) {
            MessageDialogs.showWarningDialog("app",
                                  "not_contain_data_flow_in_template.message");
            return null;
        }

        // The name is recorded before the data-flow check, so it is set even when the template is
        // then refused.
        templateName = templateDiagram.getNameString();

        if (!PresentationUtil.isDataFlowDiagram(templateDiagram)) {
            MessageDialogs.showWarningDialog("app",
                    "not_contain_data_flow_in_template.message");
            return null;
        }

        // The activity layout is prepared on the loaded diagram before any cleanup.
        ActivityDiagramLayout.prepare(templateDiagram);

        return templateDiagram;
    }

    @Override
    public UDiagram createDiagram(EntityStore modelEntityRepository, UModelElement owner) {

        // A null result propagates unchanged, so the caller gets null with no further steps.
        UDiagram logicalDiagram = readTemplateDiagram(modelEntityRepository, owner);

        if (logicalDiagram == null) {
            return null;
        }

        // Both cleanups work on the loaded template before cloning, so the copy never contains
        // submachine links or object flow states.
        cleanUpDiagram(logicalDiagram);
        removeObjectFlowStates(modelEntityRepository, logicalDiagram);

        // Set the work folder.
        AppContext.setWorkDirectory(templateFile.getParent());
        String jprjPath = templateFile.getAbsolutePath();
        AppContext.ProjectAccess.setLastFilePath(jprjPath);

        return getOpener().cloneDiagram(modelEntityRepository, owner, logicalDiagram);
    }

    @Override
    protected void cleanUpDiagram(UDiagram diagram) {
        // StateMachine Clear submachineState property
        clearSubmachineStates(diagram);
    }

    /**
     * Only subactivity presentations that have a submachine state are touched, and their
     * submachine is set to null.
     */
    private void clearSubmachineStates(UDiagram diagram) {
        List presentations = diagram.getPresentations();
        for (Iterator presIt = presentations.iterator(); presIt.hasNext();) {
            Object pre = presIt.next();
            if (pre instanceof ISubactivityStatePresentation) {
                ISubactivityStatePresentation sp =
                    (ISubactivityStatePresentation) pre;
                if (sp.getSubmachineState() != null) {
                    sp.getSubmachineState().setSubmachine(null);
                }
            }
        }
    }

    private void removeObjectFlowStates(EntityStore modelEntityRepository, UDiagram diagram) {

        List<IUPresentation> list = diagram.getPresentations();
        // The loop runs over an array copy, so removals that change the diagram's presentation
        // list do not disturb it.
        IUPresentation[] objects =
            list.toArray(new IUPresentation[list.size()]);

        for (int i = 0; i < objects.length; i++) {
            IUPresentation presentation = objects[i];
            if (presentation instanceof IObjectFlowStatePresentation) {
                IObjectFlowStatePresentation objPresent =
                    (IObjectFlowStatePresentation) presentation;
                UObjectFlowState objectFlowState =
                    objPresent.getObjectFlowState();
                SimpleObjectFlowState sObjectFlowState = new SimpleObjectFlowState(modelEntityRepository, objectFlowState);
                sObjectFlowState.remove();
            }
        }
    }

    @Override
    protected void configureOpener(ModelFileOpener opener) {
        // Tells the opener to treat the file as a data-flow project.
        opener.setDataFlow(true);
    }

    @Override
    protected void showTemplateError() {
        MessageDialogs.showWarningDialog("app",
        "not_contain_data_flow_in_template.message");
    }
}
