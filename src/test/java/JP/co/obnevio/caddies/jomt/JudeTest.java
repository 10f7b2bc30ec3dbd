/*
 * Starts the desktop program through its main method twice. The first run, with no argument,
 * checks the main window and its menus and writes a project file built through the program's own
 * menus and model editor. The second run, with that file as argument, checks the project tree,
 * opens the diagram with a double click and counts dark pixels inside the drawn class. During the
 * run user.home points at a temporary directory and the launch check is suppressed; the finally
 * block puts both back and also stops the plugins and clears the view manager. onScreen runs a
 * call on the event thread and waits for it; item finds a button by its text anywhere in a
 * container's component tree.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CoordinateConverter;

/**
 * Job 1: the desktop program as Jude.main starts it opens its main window with its menus, and a
 * project file given as argument shows in the project tree, whose diagram opens with its figures
 * drawn. The project file is made by the program itself: a new project with a class diagram
 * showing a class, written by the project's store.
 */
class JudeTest {

    @TempDir
    Path home;

    /**
     * invokeAndWait blocks until the call has run; the result array carries the value out, and an
     * exception thrown by the call is wrapped, which makes invokeAndWait throw
     * InvocationTargetException to the test.
     */
    static <T> T onScreen(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * A JMenu keeps its items in its popup rather than among its components, so getMenuComponents
     * is searched for it; the search is depth first, returns the first match and gives null when
     * nothing matches.
     */
    static AbstractButton item(Container container, String text) {
        Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents();
        for (Component child : children) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton found = child instanceof Container ? item((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static JFrame mainFrame() {
        return (JFrame) AppContext.viewManager.getMainFrame().getComponent();
    }

    @Test
    void opensTheMainWindowAndTheProjectGivenAsArgument() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        // The old value is kept so the finally block can restore it.
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        AppContext.suppressLaunchCheck = true;
        File file = home.resolve("shop.asta").toFile();
        try {
            Jude.main(new String[0]);
            JFrame first = mainFrame();
            JMenuBar bar = onScreen(first::getJMenuBar);
            assertTrue(onScreen(first::isShowing));
            assertEquals("File", bar.getMenu(0).getText());
            assertTrue(bar.getMenuCount() >= 5);

            // New, then Diagram > Class Diagram, then a class on it; the store writes the file
            onScreen(() -> { item(bar, "New").doClick(); item(bar, "Class Diagram").doClick(); return null; });
            onScreen(() -> {
                Project project = AppContext.ProjectAccess.getCurrentProject();
                UDiagram diagram = (UDiagram) ERModelManager.getDiagrams().get(0);
                // The accessor is pointed at the project's store before the model editor is used;
                // the class and its white 120 by 60 figure at (100, 80) are made in one committed
                // transaction, and only then is the file written.
                EntityStoreAccessor.doc = project.doc;
                project.doc.beginTransaction();
                UClassifier shop = UmlModelEditor.createClass(null, null, "Shop", null, false, false, null, null, null);
                UmlModelEditor.createClassPresentation(diagram, shop, 120, 60, new Pnt2d(100, 80), Color.white);
                project.doc.commitTransaction();
                project.doc.save(file.getPath());
                return null;
            });
            // The first window is disposed before the second start so that mainFrame returns the
            // new frame.
            onScreen(() -> { first.dispose(); return null; });

            Jude.main(new String[] { file.getPath() });
            JFrame frame = mainFrame();
            StructureViewTree tree = AppContext.viewManager.getProjectView().getTree();
            // Waits up to 300 times 100 ms, about 30 seconds, for three rows: the project model,
            // the diagram and the class Shop.
            for (int i = 0; i < 300 && onScreen(() -> tree.getRowCount() < 3); i++) {
                Thread.sleep(100);
            }
            assertTrue(onScreen(frame::isShowing));
            // The root node holds a ModelRef to the project model of the current project's store.
            assertSame(ERModelManager.getProjectModel(AppContext.ProjectAccess.getCurrentProject().doc),
                    onScreen(() -> ((ModelRef) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject()).getElement()));
            assertEquals("Shop", onScreen(() -> tree.getPathForRow(2).getLastPathComponent().toString()));

            // a double click on the diagram's node opens it, its class drawn
            onScreen(() -> {
                Rectangle row = tree.getRowBounds(1);
                // A synthetic click event with a click count of 2, 5 pixels inside row 1, the
                // diagram's node.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 5, row.y + 5, 2, false));
                return null;
            });
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            assertNotNull(view);
            assertEquals("Class Diagram1", view.getDiagram().getNameString());
            int dark = onScreen(() -> {
                Component canvas = view.getComponent();
                // The canvas is painted into an image of its own size so its pixels can be read.
                BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
                canvas.paint(image.getGraphics());
                IUPresentation shop = null;
                // The last presentation whose model is a classifier is kept, here the figure of
                // Shop.
                for (Object p : view.getDiagram().getPresentations()) {
                    if (((IUPresentation) p).getModel() instanceof UClassifier) {
                        shop = (IUPresentation) p;
                    }
                }
                CoordinateConverter c = view.getCoordinateConverter();
                Rectangle2d box = shop.getRect();
                int count = 0;
                // The box corners are converted to device pixels and every pixel between them,
                // edges included, is checked; a pixel counts as dark when its low byte, the blue
                // channel, is below 0x80.
                for (int x = c.toDeviceX(box.x); x <= c.toDeviceX(box.x + box.width); x++) {
                    for (int y = c.toDeviceY(box.y); y <= c.toDeviceY(box.y + box.height); y++) {
                        count += (image.getRGB(x, y) & 0xff) < 0x80 ? 1 : 0;
                    }
                }
                return count;
            });
            assertTrue(dark > 100, "the class is drawn: " + dark + " dark pixels in its box");
            onScreen(() -> { frame.dispose(); return null; });
        } finally {
            // Runs even when an assertion fails, so later tests get the original home and a fresh
            // view manager.
            WindowDriver.stopPlugins();
            AppContext.viewManager = null;
            AppContext.suppressLaunchCheck = false;
            System.setProperty("user.home", oldHome);
        }
    }
}
