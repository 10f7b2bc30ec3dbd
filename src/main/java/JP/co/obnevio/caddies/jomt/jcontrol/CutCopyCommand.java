package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.CurrentSelection;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationClipboard;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AtlieDiagramUtil;
import unnamed.BaseCommand;

/**
 * Copies the presentations selected on the current diagram (entities): the program's clipboard
 * keeps them, with the kind of the diagram, for Paste; the system clipboard gets their text.
 * CutCommand removes them besides.
 */
public class CutCopyCommand extends BaseCommand {

    /** The presentations to copy; the view's selection when not set. */
    public IUPresentation[] entities = null;

    /**
     * Clears the selection's presentations first. If building the text runs out of memory, the
     * system clipboard gets a failure message and the program's clipboard keeps what it held
     * before.
     */
    @Override
    public void execute() {
        CurrentSelection selection = AppContext.currentSelection;
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Entities left unset are taken from the view's selection and stay in the field
        // afterwards.
        if (entities == null && view != null) {
            entities = view.getSelectedPresentations();
        }
        // Without a selection, a diagram view or anything to copy, nothing changes, not even the
        // clipboards.
        if (selection == null || view == null || entities == null || entities.length == 0) {
            return;
        }
        selection.reset(CurrentSelection.PRESENTATIONS);
        try {
            Transferable contents = createTransferable();
            selection.setContents(contents);
            // Runs only after the system clipboard is set, so a failure while building the text
            // leaves the program's clipboard untouched.
            getTargetPresentations(selection, view.getDiagram());
        } catch (OutOfMemoryError e) {
            setFailureTransfer(selection, "copy_failure.message");
        }
    }

    /**
     * The presentations that are copied (entities as filterPresentations leaves them); the
     * program's clipboard takes them with the kind of the diagram.
     */
    public IUPresentation[] getTargetPresentations(CurrentSelection selection, UDiagram diagram) {
        IUPresentation[] targets = filterPresentations(entities);
        // The program's clipboard is created on the first copy.
        if (AppContext.clipboard == null) {
            AppContext.clipboard = new PresentationClipboard();
        }
        // The presentations are copied into a new list, so the clipboard does not share the
        // entities array.
        AppContext.clipboard.setContents(new ArrayList(Arrays.asList(targets)), diagramType(diagram));
        return targets;
    }

    /**
     * The kind of diagram, as Paste compares it: process, activity class, flowchart and data flow
     * diagrams by their own names.
     */
    private static String diagramType(UDiagram diagram) {
        // Without a diagram the kind is null.
        if (diagram == null) {
            return null;
        }
        // The checks run in this order and the first that matches decides; any other diagram gives
        // its own type string.
        if (AtlieDiagramUtil.isProcessDiagram(diagram)) {
            return AtlieDiagramUtil.PROCESS_DIAGRAM;
        }
        if (AtlieDiagramUtil.isActivityClassDiagram(diagram)) {
            return AtlieDiagramUtil.ACTIVITY_CLASS_DIAGRAM;
        }
        if (BizDiagramChecker.isFlowChartDiagram(diagram)) {
            return "FlowChart Diagram";
        }
        if (PresentationUtil.isDataFlowDiagram(diagram)) {
            return "DataFlow Diagram";
        }
        return diagram.getDiagramType();
    }

    /** The presentations that may be copied; by default all of them. */
    protected IUPresentation[] filterPresentations(IUPresentation[] presentations) {
        return presentations;
    }

    /** What the system clipboard gets: the labels of the presentations, one a line. */
    protected Transferable createTransferable() {
        StringBuilder text = new StringBuilder();
        // Presentations without a model, or whose model has an empty name, add nothing. For
        // example, names "A", "" and "B" give "A\nB".
        for (int i = 0; entities != null && i < entities.length; i++) {
            String name = entities[i].getModel() != null ? entities[i].getModel().getNameString() : null;
            if (name != null && name.length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(name);
            }
        }
        // Nothing with a name still gives an empty string, not null.
        return new StringSelection(text.toString());
    }

    /** Puts the message of the failure (key in the app messages) on the system clipboard. */
    protected void setFailureTransfer(CurrentSelection selection, String errorKey) {
        selection.setContents(new StringSelection(MessageDialogs.getMessage("app", errorKey)));
    }
}
