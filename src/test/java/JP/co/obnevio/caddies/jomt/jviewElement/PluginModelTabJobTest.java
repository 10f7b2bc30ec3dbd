/*
 * Checks end to end that a plugin jar holding a plugin.xml that declares a model tab adds that tab
 * to the property view of a class diagram, and that the tab holds the model of the selected class.
 * The test writes the jar into the plugins directory under a temporary user.home before
 * WindowDriver.start, waits until PluginUIManager lists a model tab, then builds a project and
 * class diagram, creates and selects an element, opens the property view and finds the tab by its
 * name. The nested Tab class is the type that plugin.xml names, and stop closes the window after
 * each test.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;

import com.fenralia.jude.api.inf.ui.IPluginModelTab;

import java.awt.Component;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AbstractModelTab;
import unnamed.DiagramViewPanel;

/** Job 21: a plugin's model tab shows in the property view and takes the selected element. */
class PluginModelTabJobTest {

    /** The plugin's model tab. */
    public static class Tab implements IPluginModelTab {
        /**
         * The label is made once per Tab and getComponent hands back that same object each time.
         */
        private final JLabel component = new JLabel("plugin tab");
        public Component getComponent() { return component; }
        public List getModelParameters() { return new ArrayList(); }
        /**
         * FigureJobsTest.find searches the pane for this exact name, so renaming it breaks the
         * lookup in the test.
         */
        public String getTabName() { return "PluginTab"; }
        public void initPanel() { }
        /**
         * The model passed here is dropped; the test reads the model from the AbstractModelTab
         * found in the pane, not from this object.
         */
        public void setModel(Object model) { }
        public void update() { }
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
    }

    @Test
    void job21ModelTabShowsTheSelectedClass(@TempDir Path home) throws Exception {
        // user.home is changed first, before the plugins directory is resolved on the next line;
        // the same temporary directory is then passed to WindowDriver.start.
        System.setProperty("user.home", home.toString());
        java.io.File plugins = new UserHomePluginsDirectory(new UserHomeConfigDirectory()).getFile();
        // mkdirs also creates any missing parent folders, and the jar cannot be written until the
        // folder exists.
        plugins.mkdirs();
        // The manifest gives the jar a version 2 bundle manifest with the symbolic name
        // tab.plugin.
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
        manifest.getMainAttributes().putValue("Bundle-SymbolicName", "tab.plugin");
        // try-with-resources closes the jar, so its entry is written out before the window starts.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new java.io.File(plugins, "tab.jar")), manifest)) {
            out.putNextEntry(new JarEntry("plugin.xml"));
            // Class.getName gives the binary name of the nested class, with a $ before Tab, so
            // plugin.xml names the class the way the runtime knows it.
            out.write(("<plugin><view id=\"model\" type=\"modelTab\" class=\"" + Tab.class.getName() + "\"/></plugin>")
                .getBytes(StandardCharsets.UTF_8));
        }
        WindowDriver.start(home);
        // No click happens until the model tab list is not empty, so the later steps cannot run
        // before the plugin has been read.
        WindowDriver.await(() -> !com.fenralia.astah.extension.plugin.ui.PluginUIManager.getInstance().getModelTabs().isEmpty(),
            "the plugin's model tab is read");
        // Commands are issued by name: first a new project, then a class diagram inside it.
        WindowDriver.click("CreateNewPrjSeq");
        WindowDriver.click("CreateClassDiagramFromPrj");
        DiagramView view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
        // The double click at (300,300) and the click ten pixels further in at (310,310) leave the
        // newest presentation selected; the last assertion takes the diagram's last presentation
        // as that element.
        FigureJobsTest.doubleClick(view, 300, 300);
        FigureJobsTest.click(view, 310, 310);
        // doClick(0) presses the button with no hold time; settle afterwards lets the property
        // view build its tabs before the pane is searched.
        WindowDriver.onScreen(() -> {
            FigureJobsTest.button(WindowDriver.frame(), "Open property").doClick(0);
            return null;
        });
        WindowDriver.settle();
        // The active pane's view holder hands back its Swing component, cast to DiagramViewPanel
        // so its children can be searched for the tab.
        DiagramViewPanel pane = (DiagramViewPanel) WindowDriver.onScreen(() ->
            ((JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramViewHolder) AppContext.viewManager.getActiveDiagramPane().getDiagramView()).getComponent());
        AbstractModelTab tab = WindowDriver.onScreen(() -> (AbstractModelTab) FigureJobsTest.find(pane, "PluginTab"));
        // isShowing is true only when the component and all its ancestors are visible and
        // displayed, so this proves more than that the tab was added.
        assertTrue(WindowDriver.onScreen(tab::isShowing), "the plugin's model tab shows");
        // The model must be the same object, not an equal one, as the model of the last
        // presentation, which shows that the selection reached the tab.
        assertSame(((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) view.getDiagram().getPresentations().get(view.getDiagram().getPresentations().size() - 1)).getModel(), tab.getModel());
    }
}
