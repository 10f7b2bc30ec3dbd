/*
 * Opens a matrix diagram in the main window and checks its right-click menu and its drop target on
 * the row headers. The test points user.home at a temporary directory, suppresses the launch check
 * and calls Jude.main. Then, on the event thread, it creates a project and, in one transaction, a
 * use case diagram showing one use case "Order" and a matrix diagram, both under the project
 * model. OpenMatrixEditorCommand shows the matrix. A synthetic right click must open a popup whose
 * first item is SetMatrixValue, and a drop on the row header, made after selecting the use case
 * diagram, must leave two row headers in both the matrix and its list. The finally block restores
 * every static it changed and user.home.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 100: a matrix diagram opened as the project tree's Open Diagrams opens it shows in a frame of
 * the main window; a right click on it shows the matrix menu (MatrixDiagramPopupMode), and a use
 * case diagram chosen in the tree and dropped on its row headers heads its rows
 * (MatrixEditorDndMode).
 */
class OpenMatrixEditorCommandTest {

    /**
     * Not static, so each test run gets its own directory as the application's home.
     */
    @TempDir
    Path home;

    @Test
    void showsTheMatrixWithItsPopupAndDropModes() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the matrix editor needs a display");
        // The old value is kept so the finally block can put it back.
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        // This flag is set before Jude.main runs and is cleared again in finally.
        AppContext.suppressLaunchCheck = true;
        try {
            Jude.main(new String[0]);
            // invokeAndWait blocks until the block has run on the event thread; an assertion
            // failure inside it reaches the test wrapped in an InvocationTargetException.
            SwingUtilities.invokeAndWait(() -> {
                new CreateNewPrjCommand().execute();
                EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
                UModel root = ERModelManager.getProjectModel(doc);
                // Each diagram entity is added to the store before its Simple wrapper sets its
                // namespace and type, and all of this happens in one transaction.
                doc.beginTransaction();
                UDiagramImp useCases = new UDiagramImp();
                doc.addEntity(useCases);
                SimpleDiagram simple = new SimpleDiagram(doc, useCases);
                simple.setNamespace(root, useCases);
                simple.setDiagramType("UseCase Diagram");
                // The diagram gets one use case presentation, created under the project model.
                simple.addPresentation(new ClassifierPresentation(), ClassifierFactory.createUseCase(doc, root, "Order"));
                UMatrixDiagramImp matrix = new UMatrixDiagramImp();
                doc.addEntity(matrix);
                SimpleMatrixDiagram simpleMatrix = new SimpleMatrixDiagram(doc, matrix);
                simpleMatrix.setNamespace(root, matrix);
                simpleMatrix.setDiagramType("Matrix");
                doc.commitTransaction();

                // The matrix must be set on the command before execute is called.
                OpenMatrixEditorCommand open = new OpenMatrixEditorCommand();
                open.setMatrixDiagram(matrix);
                open.execute();
                // The cast relies on the freshly opened matrix being the view manager's current
                // item.
                MatrixView view = (MatrixView) AppContext.viewManager.getCurrentItem();
                JTable table = view.getTable();
                assertTrue(table.isShowing());

                // A MOUSE_CLICKED event with button 3 at (5, 5) stands in for a right click inside
                // the table.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK,
                        5, 5, 1, false, MouseEvent.BUTTON3));
                // The first element of the menu selection path is taken to be the popup that the
                // click opened.
                JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
                assertEquals("SetMatrixValue", popup.getComponent(0).getName());
                // The selection path is cleared so that the popup is closed before the drop.
                MenuSelectionManager.defaultManager().clearSelectedPath();

                // The use case diagram is selected first, making it the chosen element that the
                // drop picks up.
                AppContext.viewManager.select(useCases);
                DropTarget target = view.getRowHeader().getSwingComponent().getDropTarget();
                // The drop lands at (2, 2) on the row header. Its drop action is COPY, its source
                // actions are COPY_OR_MOVE, and it is flagged as local.
                target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(2, 2),
                        DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE, true));
                // Both the matrix model and the header's JList are checked, so the drop has to
                // reach the model and the display alike.
                assertEquals(2, matrix.getRowHeaders().size());
                assertEquals(2, ((JList) view.getRowHeader().getSwingComponent()).getModel().getSize());
                ((JFrame) AppContext.viewManager.getMainFrame().getComponent()).dispose();
            });
        } finally {
            // This cleanup runs even after a failure, so a failed test does not leave plugins, the
            // view manager, the launch flag or user.home changed for the tests after it.
            WindowDriver.stopPlugins();
            AppContext.viewManager = null;
            AppContext.suppressLaunchCheck = false;
            System.setProperty("user.home", oldHome);
        }
    }
}
