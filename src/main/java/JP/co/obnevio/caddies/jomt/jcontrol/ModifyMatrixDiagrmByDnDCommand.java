package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BaseCommand;

/**
 * Adds the diagrams dropped on a matrix editor (MatrixEditorDndMode) to the matrix: a use case,
 * activity, flowchart or data flow diagram becomes a row header with the use cases and actions it
 * shows under it; an ER or class diagram becomes a column header with the classifiers it shows
 * under it. A diagram that already heads the matrix is not added again.
 */
public class ModifyMatrixDiagrmByDnDCommand extends BaseCommand {

    private UMatrixDiagram matrix;
    private Set diagrams;

    public void setMatrixDiagram(UMatrixDiagram matrix) {
        this.matrix = matrix;
    }

    /** The dropped diagrams (UDiagram). */
    public void setDiagrams(Set diagrams) {
        this.diagrams = diagrams;
    }

    @Override
    public void execute() {
        // With no matrix or nothing dropped, no transaction is begun and the end state stays
        // unchanged.
        if (matrix == null || diagrams == null || diagrams.isEmpty()) {
            return;
        }
        // A current project must be open.
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            // SimpleUmlUtil is pointed at this store before any header is made.
            SimpleUmlUtil.setEntityStore(doc);
            SimpleMatrixDiagram simple = new SimpleMatrixDiagram(doc, matrix);
            for (Iterator it = diagrams.iterator(); it.hasNext();) {
                UDiagram diagram = (UDiagram) it.next();
                boolean column = isColumnDiagram(diagram);
                // A diagram is looked for only among the headers of its own axis. Headers added
                // for earlier diagrams in this loop count too.
                if (!hasHeader(column ? matrix.getColumnHeaders() : matrix.getRowHeaders(), diagram)) {
                    addHeaders(simple, diagram, column);
                }
            }
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
        } catch (Exception e) {
            // Any other failure aborts only an own transaction and is shown. Nothing reaches the
            // caller.
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    private static boolean isColumnDiagram(UDiagram diagram) {
        // Only these two type names give a column. Every other diagram type becomes a row.
        return "ER Diagram".equals(diagram.getDiagramType()) || "Class Diagram".equals(diagram.getDiagramType());
    }

    /**
     * This is an identity check against every header of the axis, parent and child headers alike.
     */
    private static boolean hasHeader(List headers, UModelElement model) {
        for (Iterator it = headers.iterator(); it.hasNext();) {
            if (((IUPresentation) it.next()).getModel() == model) {
                return true;
            }
        }
        return false;
    }

    /** The diagram's header, then one under it for each element of the kind its axis lists. */
    private void addHeaders(SimpleMatrixDiagram simple, UDiagram diagram, boolean column) {
        // The diagram's header comes first and is top level (null parent). It is the parent of its
        // elements' headers.
        HeaderCellPresentation parent = addHeader(simple, diagram, null, column);
        for (Iterator it = headerElements(diagram, column).iterator(); it.hasNext();) {
            addHeader(simple, (UModelElement) it.next(), parent, column);
        }
    }

    private HeaderCellPresentation addHeader(SimpleMatrixDiagram simple, UModelElement model,
            IHeaderCellPresentation parent, boolean column) {
        HeaderCellPresentation header = new HeaderCellPresentation();
        // The header is bound to its model before it is set up and added to an axis.
        simple.addPresentation(header, model);
        header.setColumnHeader(column);
        header.setParent(parent);
        if (column) {
            matrix.addColumnHeader(header);
        } else {
            matrix.addRowHeader(header);
        }
        return header;
    }

    /** The elements the diagram shows, each once, in the order of its presentations. */
    private static List headerElements(UDiagram diagram, boolean column) {
        // An element that already heads the matrix under another diagram is added again under this
        // one.
        List elements = new ArrayList();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            UModelElement model = ((IUPresentation) it.next()).getModel();
            // Columns list classifiers; rows list use cases and action states. A presentation with
            // no model matches neither and is skipped.
            boolean wanted = column ? model instanceof UClassifier
                    : model instanceof UUseCase || model instanceof UActionState;
            // An element drawn twice on the diagram gets one header.
            if (wanted && !elements.contains(model)) {
                elements.add(model);
            }
        }
        return elements;
    }
}
