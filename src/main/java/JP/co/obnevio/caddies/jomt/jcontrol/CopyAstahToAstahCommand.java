package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationClipboard;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * Pastes what another running instance of the program copied: the model data on the clipboard
 * names the project file that holds the copied presentations (its first line) and their ids (one
 * a line after it). The presentations are read from that file and pasted onto the current diagram
 * at the paste location: each shows the open project's element of the same id where there is one,
 * else the file's element, which joins the open project's model.
 */
public class CopyAstahToAstahCommand extends BaseCommand {

    private static final Logger logger = LoggerFactory.getLogger(CopyAstahToAstahCommand.class);

    private Pnt2d pasteLocation;

    public void setPasteLocation(Pnt2d pasteLocation) {
        this.pasteLocation = pasteLocation;
    }

    @Override
    public void execute() {
        Project current = AppContext.ProjectAccess.getCurrentProject();
        // Accepts both "\n" and "\r\n" line ends. A null argument gives no lines.
        String[] lines = argumentString == null ? new String[0] : argumentString.split("\\r?\\n");
        // Needs at least the project file line and one id line.
        if (current == null || lines.length < 2) {
            setEndState(1);
            return;
        }
        try {
            Project source = new Project();
            // The path is trimmed, so surrounding whitespace on the first line is ignored.
            source.doc.load(lines[0].trim());
            HashMap sourceIds = ERModelManager.createIdMap(source.doc.getEntityRoot());
            List presentations = new ArrayList();
            String diagramType = null;
            for (int i = 1; i < lines.length; i++) {
                // Ids that are not found, or that name something other than a presentation, are
                // skipped.
                Object p = sourceIds.get(lines[i].trim());
                if (p instanceof IUPresentation) {
                    presentations.add(p);
                    // The diagram type comes from the first presentation that has a diagram. Later
                    // ones are not checked against it.
                    if (diagramType == null && ((IUPresentation) p).getDiagram() != null) {
                        diagramType = ((IUPresentation) p).getDiagram().getDiagramType();
                    }
                }
            }
            if (presentations.isEmpty()) {
                setEndState(1);
                return;
            }
            // Runs before the paste, so the pasted presentations already refer to elements of the
            // open project.
            adoptModels(current, presentations);

            if (AppContext.clipboard == null) {
                AppContext.clipboard = new PresentationClipboard();
            }
            // The end state of this command is the end state of the paste.
            PasteCommand paste = new PasteCommand();
            paste.setSelectedPresentations(
                    (IUPresentation[]) presentations.toArray(new IUPresentation[presentations.size()]));
            paste.setDiagramType(diagramType);
            paste.setPasteLocation(pasteLocation);
            executeCommand(paste);
            setEndState(paste.getEndState());
        } catch (Exception e) {
            // Every failure, including one while loading the file, shows the open-failure message
            // and ends with state 1.
            logger.error("error has occurred.", e);
            MessageDialogs.showErrorDialog("app", "tell_open_fail.message");
            setEndState(1);
        }
    }

    /**
     * Each presentation shows the open project's element of its model's id; a model the open
     * project lacks is taken into it, under the project's root model.
     */
    private void adoptModels(Project current, List presentations) {
        HashMap currentIds = ERModelManager.createIdMap(current.doc.getEntityRoot());
        UNamespace root = ERModelManager.getProjectModel(current.doc);
        current.doc.beginTransaction();
        try {
            for (Iterator it = presentations.iterator(); it.hasNext();) {
                IUPresentation presentation = (IUPresentation) it.next();
                UModelElement model = presentation.getModel();
                if (model == null) {
                    continue;
                }
                Object same = currentIds.get(model.getId());
                if (same instanceof UModelElement) {
                    presentation.setModel((UModelElement) same);
                } else if (!current.doc.contains(model)) {
                    current.doc.addEntity(model);
                    // The ownership the model had in the source file is cleared before the model
                    // is put under the root model.
                    model.setNamespaceOwnership(null);
                    if (root != null) {
                        root.addOwnedElement(model);
                    }
                    // Recorded, so a later presentation of the same model finds it here and does
                    // not add it again.
                    currentIds.put(model.getId(), model);
                }
            }
            current.doc.commitTransaction();
        } catch (RuntimeException e) {
            current.doc.abortTransaction();
            throw e;
        }
    }
}
