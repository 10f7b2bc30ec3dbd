/*
 * These tests drive the running program through its main window and through the public
 * view-manager API. start() launches Jude.main once per JVM with a temporary user home. It makes a
 * class diagram through the menus, adds Shop and Item through the model code, and saves two
 * project files. It then keeps the view managers, the first diagram and Shop in static fields that
 * every test shares. Every Swing call goes through onScreen, which runs a Callable on the event
 * thread and hands back its value. The diff test compares the two saved files in a child JVM, and
 * close disposes the main frame after all tests.
 */
package com.fenralia.jude.api.imp.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import com.fenralia.jude.api.imp.AstahAPIImp;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.view.IDiagramViewManager;
import com.fenralia.jude.api.inf.view.IProjectViewManager;
import com.fenralia.jude.api.inf.view.IViewManager;
import com.fenralia.jude.cmdline.JudeCommandRunner;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 8, 16 and 17 on the program as Jude.main starts it: a class diagram with Shop and Item made
 * through the menus and the model code, the view managers reached as plugins get them
 * (ProjectAccessor.getViewManager), and the command-line -diff run on two saved project files.
 */
class ViewManagerJobsTest {

    /**
     * Temporary directory that serves as user.home for this JVM and for the child JVM of the diff
     * test; base.asta and ref.asta are saved in it.
     */
    private static Path home;
    /**
     * Stays null until start has finished; start also uses it as its flag, so the program is
     * launched at most once per JVM.
     */
    private static IViewManager views;
    private static IDiagram diagram;
    private static IClass shop;

    /**
     * invokeAndWait blocks until the task ends, and the one-slot array carries the value out of
     * the lambda, which cannot assign a local. A checked exception from the Callable is wrapped in
     * IllegalStateException, which invokeAndWait rethrows inside an InvocationTargetException.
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
        // The slot was filled by call.call(), whose type is T, so this cast matches what was
        // stored.
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * Depth-first search for the first button whose text equals the given text, in component
     * order; returns null when nothing matches. A JMenu keeps its items in its popup, so
     * getMenuComponents is read instead of getComponents.
     */
    static AbstractButton item(java.awt.Container container, String text) {
        Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents();
        for (Component child : children) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            // Recurses into any container, so nested menus and panels are searched as well.
            AbstractButton found = child instanceof java.awt.Container ? item((java.awt.Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the program once; saves base.asta (Shop, Item) and ref.asta (Item renamed Goods). */
    static synchronized void start() throws Exception {
        // This check comes before the views check, so on a headless machine every test is marked
        // skipped rather than failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        // Together with synchronized, this check makes later callers reuse the launched program
        // and the saved files.
        if (views != null) {
            return;
        }
        home = Files.createTempDirectory("views");
        // Set before Jude.main, so the program started below sees the temporary directory as its
        // user home.
        System.setProperty("user.home", home.toString());
        AppContext.suppressLaunchCheck = true;
        Jude.main(new String[0]);
        // The main frame is cast to JFrame to reach its menu bar for the clicks below.
        JFrame frame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
        // Clicks New and then Class Diagram on the event thread; each lookup walks the whole menu
        // bar.
        onScreen(() -> { item(frame.getJMenuBar(), "New").doClick(); item(frame.getJMenuBar(), "Class Diagram").doClick(); return null; });
        onScreen(() -> {
            Project project = AppContext.ProjectAccess.getCurrentProject();
            // Index 0 is the diagram the menu clicks just made, and both presentations below are
            // placed on it.
            UDiagram d = (UDiagram) ERModelManager.getDiagrams().get(0);
            EntityStoreAccessor.doc = project.doc;
            project.doc.beginTransaction();
            // After the loop this holds the last class made, Item, which both renames act on.
            UClassifier item = null;
            for (String name : new String[] { "Shop", "Item" }) {
                item = UmlModelEditor.createClass(null, null, name, null, false, false, null, null, null);
                // Shop and Item both have four letters, so each box is placed at x = 4 * 50 = 200,
                // y = 80.
                UmlModelEditor.createClassPresentation(d, item, 120, 60, new Pnt2d(name.length() * 50, 80), Color.white);
            }
            // Committed before the save, so base.asta holds both classes.
            project.doc.commitTransaction();
            project.doc.save(home.resolve("base.asta").toString());
            project.doc.beginTransaction();
            // Renaming Item to Goods in its own transaction and saving makes this name the only
            // model change between the two files; the diff test expects it as "name: Item /
            // Goods".
            new SimpleModelElement(project.doc, item).setName("Goods");
            project.doc.commitTransaction();
            project.doc.save(home.resolve("ref.asta").toString());
            project.doc.beginTransaction();
            // The rename is undone, so the live model the view tests use shows Item again.
            new SimpleModelElement(project.doc, item).setName("Item");
            project.doc.commitTransaction();
            return null;
        });
        // Reached through ProjectAccessor, as a plugin would reach them.
        // findElements(IDiagram.class)[0] takes the first diagram found, and Shop is looked up by
        // its name.
        views = AstahAPIImp.getInstance().getProjectAccessor().getViewManager();
        diagram = (IDiagram) AstahAPIImp.getInstance().getProjectAccessor().findElements(IDiagram.class)[0];
        shop = (IClass) AstahAPIImp.getInstance().getProjectAccessor().findElements(IClass.class, "Shop")[0];
    }

    @AfterAll
    static void close() throws Exception {
        if (AppContext.viewManager != null) {
            onScreen(() -> { ((JFrame) AppContext.viewManager.getMainFrame().getComponent()).dispose(); return null; });
        }
    }

    @Test
    void job16DrivesTheDiagramEditor() throws Exception {
        // Each test calls start itself because the test order is not fixed; only the first call
        // launches the program.
        start();
        IDiagramViewManager editor = views.getDiagramViewManager();
        // Slot 0 counts entity-selection events and slot 1 counts diagram-editor selection events;
        // an array lets the listener lambdas increment them.
        int[] heard = new int[2];
        onScreen(() -> {
            // Both listeners are added before open, so the opening, the selection and the new
            // diagram below can all reach them.
            editor.addEntitySelectionListener(e -> heard[0]++);
            editor.addDiagramEditorSelectionListener(e -> heard[1]++);
            editor.open(diagram);
            return null;
        });
        assertEquals("Class Diagram1", onScreen(() -> editor.getCurrentDiagram().getName()));
        // Finds the presentation on the diagram whose model equals Shop; get() throws if Shop has
        // no box there.
        IPresentation shopBox = Arrays.stream(diagram.getPresentations()).filter(p -> shop.equals(p.getModel())).findFirst().get();
        onScreen(() -> { editor.select(new IPresentation[] { shopBox }); return null; });
        assertEquals("Shop", onScreen(() -> ((IClass) editor.getSelectedElements()[0]).getName()));
        assertTrue(heard[0] > 0, "the selection listener heard the selection");
        onScreen(() -> { editor.unselectAll(); return null; });
        // The cast unboxes onScreen's Integer result so that the int overload of assertEquals is
        // used.
        assertEquals(0, (int) onScreen(() -> editor.getSelectedPresentations().length));
        onScreen(() -> { editor.setViewProperty(shopBox, IDiagramViewManager.BORDER_COLOR, Color.red); return null; });
        assertEquals(Color.red, onScreen(() -> editor.getViewProperty(shopBox, IDiagramViewManager.BORDER_COLOR)));
        onScreen(() -> { editor.zoom(2.0, true); return null; });
        assertEquals(2.0, (double) onScreen(editor::getZoomFactor));
        // Makes a second diagram, Class Diagram2, and opens it next to the first one, so two
        // diagrams are open afterwards.
        IDiagram made = onScreen(() -> editor.autoCreateClassDiagram(shop, false));
        assertEquals("Class Diagram2", made.getName());
        assertEquals(2, (int) onScreen(() -> editor.getOpenDiagrams().length));
        assertTrue(heard[1] > 0, "the editor listener heard the new current editor");
        onScreen(() -> { editor.closeAll(); return null; });
        assertEquals(0, (int) onScreen(() -> editor.getOpenDiagrams().length));
    }

    @Test
    void job17DrivesTheProjectTreeAndTheExtraView() throws Exception {
        start();
        IProjectViewManager tree = views.getProjectViewManager();
        int[] heard = new int[1];
        // The listener is added in the same event-thread task, before showInStructureTree selects
        // Shop in the tree.
        onScreen(() -> { tree.addEntitySelectionListener(e -> heard[0]++); tree.showInStructureTree(shop); return null; });
        assertEquals("Shop", onScreen(() -> ((IClass) tree.getSelectedEntities()[0]).getName()));
        assertTrue(heard[0] > 0);
        // The extension pane is read from the program's own view context so its visibility can be
        // checked after each API call.
        Component extra = AppContext.viewManager.getProjectViewContext().getExtensionPane();
        onScreen(() -> { views.getExtraViewManager().showExtraView(); return null; });
        assertTrue(onScreen(extra::isVisible));
        // Called right after showExtraView, the toggle hides the pane again.
        onScreen(() -> { views.getExtraViewManager().showHideExtraView(); return null; });
        assertTrue(!onScreen(extra::isVisible));
    }

    @Test
    void job8DiffComparesTwoProjectFiles() throws Exception {
        start();
        // The java executable of the running JVM, started with the same class path, so the child
        // runs the same code.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // user.home points the child at the same directory that holds the two saved files.
        Process process = new ProcessBuilder(java, "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                JudeCommandRunner.class.getName(), "-diff", home.resolve("base.asta").toString(), home.resolve("ref.asta").toString())
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The output is the failure message, so a nonzero exit shows what the runner printed.
        assertEquals(0, process.waitFor(), output);
        assertTrue(output.contains("name: Item / Goods"), output);
    }
}
