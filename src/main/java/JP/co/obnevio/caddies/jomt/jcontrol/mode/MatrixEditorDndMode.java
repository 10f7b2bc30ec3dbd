/*
 * Handles drops on a CRUD matrix editor. initialize registers this listener as a drop target on
 * the view's frame and on both headers. Drops from outside the application are read as a file
 * list, and the first file goes to FileDropHandler at the drop location. Drops from inside take
 * the model elements selected in the project view. Of these, it keeps diagrams whose type suits
 * the matrix rows (use case, activity, flowchart, data flow) or columns (ER, class) and adds them
 * with ModifyMatrixDiagrmByDnDCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyMatrixDiagrmByDnDCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.CrudView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class MatrixEditorDndMode extends JomtMode
        implements DropTargetListener {
    
    private CrudView diagramView;
    private DataFlavor fileFlavor;
    
    private static final Logger logger
            = LoggerFactory.getLogger(MatrixEditorDndMode.class);
    
    /**
     * ビューを設定し、ドロップターゲットを登録する。
     *
     * @param view DiagramView
     */
    public void initialize(CrudView view) {
        diagramView = view;
        this.fileFlavor = DataFlavor.javaFileListFlavor;
        // Componentへの登録
        new DropTarget(view.getFrame().getSwingComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this);
        new DropTarget(view.getRowHeader().getSwingComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this);
        new DropTarget(view.getColumnHeader().getSwingComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this);
    }
    
    /**
     * ドラッグエンターイベントを処理する。
     *
     * @param dtde DropTargetEvent
     */
    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }
    
    /**
     * ドラッグオーバーイベントを処理する。
     *
     * @param dtde DropTargetEvent
     */
    @Override
    public void dragOver(DropTargetDragEvent dtde) {
    }
    
    /**
     * アクションの変更を処理する。
     *
     * @param dtde DropTargetEvent
     */
    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }
    
    /**
     * DropTargetDropEventの処理を実行します。
     * 外部からのドロップはファイルとして、<BR>
     * 内部からのドロップはモデル要素として処理します。<BR>
     * <BR>
     *
     * @param event DropTargetDropEvent
     */
    @Override
    public void drop(DropTargetDropEvent event) {
        // Non-local transfers come from outside the application and are read as files; local ones
        // are taken from the project selection.
        if (!event.isLocalTransfer()) {
            dropFiles(event);
        } else {
            dropElements(event);
        }
    }
    
    protected void dropFiles(DropTargetDropEvent event) {
        if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // Accepted as a copy before the file list is read.
            event.acceptDrop(DnDConstants.ACTION_COPY);
            
            List fileList = null;
            try {
                fileList = FileDropHandler.getDroppedFiles(event, this.fileFlavor);
            } catch (UnsupportedFlavorException ufe) {
                // On a read failure the method logs the error and returns early.
                logger.error("error has occurred.", ufe);
                return;
            } catch (IOException ioe) {
                logger.error("error has occurred.", ioe);
                return;
            }
            
            // If FileDropHandler does not report a single-item drop, the drop is completed without
            // handling any file or refreshing the view.
            if (!FileDropHandler.isSingleItemDrop(event, fileList)) {
                event.dropComplete(true);
                return;
            }
            
            dropFile(event, fileList);
        } else {
            // A drop without a file list is rejected, but the view is still refreshed and
            // dropComplete(true) is still called.
            event.rejectDrop();
        }
        this.diagramView.refresh();
        event.dropComplete(true);
    }
    
    /**
     * ドロップされた先頭のファイルをドロップ位置に対して処理する。
     *
     * @param e DropTargetDropEvent
     * @param files the list of droppedFiles
     */
    private void dropFile(DropTargetDropEvent e, List files) {
        // Only the first file is used, at the drop location given in the target component's pixel
        // coordinates.
        Pnt2d point = new Pnt2d(e.getLocation().getX(),
                e.getLocation().getY());
        FileDropHandler.dropFileOnPresentation(e,
                (File) files.get(0),
                null,
                point);
    }
    
    /**
     * MatrixEditorにelement(主にUDiagram)がドロップされた場合の処理。<BR>
     * <BR>
     *
     * @param event DropTargetDropEvent
     */
    private void dropElements(DropTargetDropEvent event) {
        // Only the view that is the current item takes element drops; for any other view the
        // method returns without calling dropComplete.
        if (this.diagramView
                != JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getCurrentItem()) {
            return;
        }
        // The dropped elements come from the project view's current selection, not from the
        // transferable.
        Set droppedElem = JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getProjectViewContext().getSelectedModelElements();
        if (droppedElem == null || droppedElem.size() == 0) {
            event.dropComplete(true);
            return;
        }
        
        droppedElem = filterDiagrams(droppedElem);
        // If the selection holds no suitable diagram, an error message is shown and nothing
        // changes.
        if (droppedElem.isEmpty()) {
            String k = "cannot.drop_to_crud_diagram.message";
            MessageDialogs.showErrorMessage("app", k);
            event.dropComplete(true);
            return;
        }
        
        addDiagramsToCommand(event, droppedElem);
        event.dropComplete(true);
    }
    
    /**
     * ドラッグエグジットイベントを処理する。
     *
     * @param dte DropTargetEvent
     */
    @Override
    public void dragExit(DropTargetEvent dte) {
    }
    
    private void addDiagramsToCommand(DropTargetDropEvent dtde, Set droppedElem) {
        if (droppedElem.isEmpty()) {
            return;
        }
        // All accepted diagrams go into a single command that changes the matrix diagram.
        ModifyMatrixDiagrmByDnDCommand command = new ModifyMatrixDiagrmByDnDCommand();
        command.setMatrixDiagram(getMatrixDiagram());
        command.setDiagrams(droppedElem);
        command.execute();
    }
    
    private UMatrixDiagram getMatrixDiagram() {
        return (UMatrixDiagram) this.diagramView.getDiagram();
    }
    
    /**
     * The first row-type diagram met fixes the row type, and the first column-type diagram fixes
     * the column type. A later diagram is kept only if it matches one of them and
     * isAcceptedDiagram accepts it. Dropping a use case diagram, then an activity diagram, then a
     * class diagram keeps the use case and class diagrams but not the activity one. Set iteration
     * order decides which diagram comes first.
     */
    private Set filterDiagrams(Set droppedElem) {
        String rowType = null, columnType = null;
        Set filteredDiagrams = new HashSet();
        for (Object element : droppedElem) {
            if (!(element instanceof UDiagram)) {
                continue;
            }
            UDiagram diagram = (UDiagram) element;
            String type = diagram.getDiagramType();
            
            // Flowchart and data flow diagrams are recognized by their checkers and given their
            // own type names. This overrides the type getDiagramType reports.
            if (BizDiagramChecker.isFlowChartDiagram(diagram)) {
                type = "FlowChart Diagram";
            } else if (PresentationUtil.isDataFlowDiagram(diagram)) {
                type = "DataFlow Diagram";
            }
            
            if ("UseCase Diagram".equals(type)
                    || "Activity Diagram".equals(type)
                    || "FlowChart Diagram".equals(type)
                    || "DataFlow Diagram".equals(type)) {
                if (rowType == null) {
                    rowType = type;
                }
            } else if ("ER Diagram".equals(type)
                    || "Class Diagram".equals(type)) {
                if (columnType == null) {
                    columnType = type;
                }
            }
            
            if (isAcceptedDiagram(diagram) && (type.equals(rowType) || type
                    .equals(columnType))) {
                filteredDiagrams.add(diagram);
            }
        }
        return filteredDiagrams;
    }
    
    private boolean isAcceptedDiagram(UDiagram diagram) {
        // Uses the type getDiagramType reports, not the flowchart or data flow names from
        // filterDiagrams. Row-type diagrams are checked against the row headers and column-type
        // ones against the column headers; anything else is rejected.
        String type = diagram.getDiagramType();
        if ("UseCase Diagram".equals(type)
                || "Activity Diagram".equals(type)
                || "FlowChart Diagram".equals(type)
                || "DataFlow Diagram".equals(type)) {
            return hasMatchingHeaders(getMatrixDiagram().getRowHeaders(), diagram);
        } else if ("ER Diagram".equals(type)
                || "Class Diagram".equals(type)) {
            return hasMatchingHeaders(getMatrixDiagram().getColumnHeaders(), diagram);
        }
        
        return false;
    }
    
    private boolean hasMatchingHeaders(List<IHeaderCellPresentation> headers,
            UDiagram diagram) {
        // A diagram passes only if every header holding a diagram has the same reported type and
        // the same flowchart and data flow status. Headers holding other elements are skipped, and
        // with no diagram headers at all the diagram passes.
        for (IHeaderCellPresentation header : headers) {
            UModelElement heder = header.getModel();
            if (!(heder instanceof UDiagram)) {
                continue;
            }

            if (!((UDiagram) heder).getDiagramType().equals(
                    diagram.getDiagramType())) {
                return false;
            }
            if (BizDiagramChecker
                    .isFlowChartDiagram(((UDiagram) heder))
                    != BizDiagramChecker.isFlowChartDiagram(diagram)) {
                return false;
            }
            if (PresentationUtil.isDataFlowDiagram(((UDiagram) heder))
                    != PresentationUtil.isDataFlowDiagram(diagram)) {
                return false;
            }
        }
        return true;
    }
}
