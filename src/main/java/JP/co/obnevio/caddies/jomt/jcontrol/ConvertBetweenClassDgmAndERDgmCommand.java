package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * Converts the diagram selected in the project view, with the classifiers shown on it, by the
 * conversion command that the subclass makes (ER diagram to class diagram, or back). The results
 * go into the project model. Nothing happens without a source diagram or when the subclass gives
 * no command (the user cancelled).
 */
public abstract class ConvertBetweenClassDgmAndERDgmCommand extends BaseCommand {

    @Override
    public void execute() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        UDiagram source = getSourceDiagram();
        if (project == null || source == null) {
            // Ends with state 1 when there is no project or source diagram; a cancelled conversion
            // below returns without setting it.
            setEndState(1);
            return;
        }
        ConvertCommand command = createConvertCommand();
        if (command == null) {
            return;
        }
        List elements = new ArrayList();
        // The diagram comes first, then each classifier shown on it once, in presentation order.
        elements.add(source);
        for (Iterator it = source.getPresentations().iterator(); it.hasNext();) {
            Object model = ((IUPresentation) it.next()).getModel();
            if (model instanceof UClassifier && !elements.contains(model)) {
                elements.add(model);
            }
        }
        command.setElements(elements);
        // Converted elements are created under the project model.
        command.setNamespace(ERModelManager.getProjectModel(project.doc));
        executeCommand(command);
    }

    /** The conversion to run, or null when the user cancelled. */
    protected abstract ConvertCommand createConvertCommand();

    /** The diagram to convert, or null when none fits. */
    protected abstract UDiagram getSourceDiagram();
}
