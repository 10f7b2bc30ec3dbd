package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;
import JP.co.obnevio.caddies.jomt.license.LicenseTable;
import JP.co.obnevio.caddies.jomt.server.AdminSession;
import JP.co.obnevio.caddies.jomt.server.ServerConnection;
import JP.co.obnevio.caddies.jomt.server.ServerSession;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The application context: the state of the running program (its modes, the folders last used,
 * the command log) and the shared objects that the commands reach (the user settings, the view
 * manager, the current project, the team-server sessions, the licence table).
 */
public class AppContext {

    /**
     * Holds only static state and is never instantiated.
     */
    private AppContext() {
    }

    // ------------------------------------------------------------------ shared objects

    /** The user settings store. */
    public static SystemEnvironment ViewList = new SystemEnvironment();

    /** The view manager of the main window; null while no window is built. */
    public static JP.co.obnevio.caddies.jomt.jview.ViewManager viewManager;

    /** Access to the current project. */
    public static ProjectAccess projectAccess = new ProjectAccess();

    /** The selection of the project tree and the diagrams. */
    public static SelectionAccess selectionAccess = new SelectionAccess();

    /** The licence table: the terms of the licences installed (none while unlicensed). */
    public static LicenseTable licenseTable = new LicenseTable();

    /** Use count per command name, sent with the update check when the user allows it. */
    public static Map<String, String> commandLogMap = new HashMap<String, String>();

    public static LoginStatus loginStatus = new LoginStatus();

    public static HumanInterfaceManager humanInterfaceManager = new HumanInterfaceManager();

    /** The presentations cut or copied last. */
    public static JP.co.obnevio.caddies.jomt.jmodel.PresentationClipboard clipboard;

    /** The selection that cut and export commands work on. */
    public static JP.co.obnevio.caddies.jomt.jmodel.CurrentSelection currentSelection =
            new JP.co.obnevio.caddies.jomt.jmodel.CurrentSelection();

    /** The snap state shared by the relation modes; CreateRelationModeResetTask deactivates it. */
    public static JP.co.obnevio.caddies.jomt.jcontrol.mode.SnapState modeState =
            new JP.co.obnevio.caddies.jomt.jcontrol.mode.SnapState();

    /** Whether a project file dialog is active (SwingFileDialogPeer clears it on cancel). */
    public static JP.co.obnevio.caddies.jomt.jview.FileDialogState fileDialogState =
            new JP.co.obnevio.caddies.jomt.jview.FileDialogState();

    /** Gives each project view its diagram view panel (CreateProjectViewCommand). */
    public static DiagramViewFactories diagramViewFactories = new DiagramViewFactories();

    /** The transaction that joins the changes of several stores, while one is open. */
    public static JP.co.obnevio.caddies.golf.model.LinkedTransaction linkedTransaction;

    /** Installs plugin files dropped on the window. */
    public static JP.co.obnevio.caddies.jomt.jcontrol.mode.PluginInstaller pluginInstaller;

    /** The drag-and-drop handler of the plugins, once the plugin UI is up. */
    public static com.fenralia.astah.extension.plugin.DnDModeHandlerImp dndModeHandler;

    /** The tool palette of the diagram editor, while one is shown (unnamed.ToolPalette implements it). */
    public static ToolPalette toolPalette;

    // Optional hooks that an embedding program installs; null when none is.
    /** The active message tool of the sequence diagram (the message mode sets itself here). */
    public static MessageMode messageMode;
    public static CommandListener commandListener;
    public static BooleanUpdater integrator;
    public static Updater undoRedoUpdater;
    // The view refreshers redraw the open views when asked to (a command's refreshView flag).
    public static BooleanUpdater viewUpdater = flag -> refreshViews(flag);
    /**
     * Here the field and its interface share a name; in an expression the name means the field.
     * The same holds for MessageToolHandler, ModelTree, EditorAccess, CommandState and
     * ServerProjects.
     */
    public static ViewRefresher ViewRefresher = flag -> refreshViews(flag);
    public static MessageToolHandler MessageToolHandler;
    // A new model element is selected as if picked in the project tree.
    public static ModelTree ModelTree = element -> SelectionAccess.select(java.util.Collections.singletonList(element), true);
    public static EditorAccess EditorAccess;
    public static CommandState CommandState;
    public static Updater ActionStateUpdater;
    public static ServerProjects ServerProjects;

    // ------------------------------------------------------------------ flags

    public static boolean commandLineMode = false;
    public static boolean embeddedMode = false;
    public static boolean viewerMode = false;
    public static boolean verificationMode = false;
    public static boolean extensionEnabled = true;
    public static boolean pluginsStarted = false;
    public static boolean startIconified = false;
    public static boolean suppressDialogs = false;
    public static boolean suppressLaunchCheck = false;
    public static boolean skipFileLock = false;
    public static boolean readOnly = false;
    public static boolean useProjectAccessor = false;
    public static boolean importingXmi = false;
    public static boolean eaImportMode = false;
    public static boolean otherXmiVersionsEnabled = false;
    public static boolean alsoExportForRose = false;
    public static boolean roseStreamEnabled = false;
    /** Trial edition: printouts carry the evaluation stamp. */
    public static boolean isLimitedEdition = false;
    /** Trial period over: printouts carry the out-of-evaluation stamp. */
    public static boolean isOtherEdition = false;

    private static boolean active = false;
    private static boolean guiEnabled = true;
    private static boolean batchMode = false;
    private static boolean adminOpen = false;
    private static String currentCommand;

    private static String currentDirectory;
    private static String lastDirectory;
    private static String templateDirectory;
    private static String workDirectory;
    private static String mindMapDirectory;
    private static String activityDiagramDirectory;
    private static String bizDiagramDirectory;

    /** True while the program runs (the desktop program or the API engine). */
    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean flag) {
        active = flag;
    }

    public static void setGuiEnabled(boolean flag) {
        guiEnabled = flag;
    }

    /** No window: the API without its GUI, or the command-line runner. */
    public static boolean isNoGui() {
        // commandLineMode alone means no GUI, even while guiEnabled is true.
        return !guiEnabled || commandLineMode;
    }

    /** Batch mode: dialogs stay silent and no window is shown (API, command line). */
    public static boolean isBatchMode() {
        // commandLineMode always counts as batch, whatever setBatchMode last set.
        return batchMode || commandLineMode;
    }

    public static void setBatchMode(boolean flag) {
        batchMode = flag;
    }

    /** Running under the API (JudeOpenAPI started the engine). */
    public static boolean isApiMode() {
        // Needs both flags. The command-line runner, with the GUI still enabled, is not API mode.
        return active && !guiEnabled;
    }

    public static boolean isHeadless() {
        // Asks AWT and does not read the flags above, so a GUI-disabled run on a machine with a
        // display is not headless.
        return java.awt.GraphicsEnvironment.isHeadless();
    }

    public static boolean isRemoteMode() {
        return ServerAccess.serverMode;
    }

    private static boolean undoing = false;

    /** True while an undo or redo replays the history, so that commands leave the views alone. */
    public static boolean isUndoing() {
        return undoing;
    }

    public static void setUndoing(boolean flag) {
        undoing = flag;
    }

    public static void setAdminOpen(boolean flag) {
        adminOpen = flag;
    }

    public static boolean isAdminOpen() {
        return adminOpen;
    }

    /** Error reports stay silent in batch mode. */
    public static boolean isErrorReportSuppressed() {
        return isBatchMode();
    }

    /** Records the command now running and counts it in the command log. */
    public static synchronized void setCurrentCommand(String name) {
        // Null is recorded too; it clears the current command and is not counted.
        currentCommand = name;
        if (name == null) {
            return;
        }
        String count = commandLogMap.get(name);
        // Counts are kept as decimal strings: the first call stores "1", the next "2". Any value
        // already in the map must parse as an int.
        commandLogMap.put(name, String.valueOf(count == null ? 1 : Integer.parseInt(count) + 1));
    }

    public static String getCurrentCommand() {
        return currentCommand;
    }

    // ------------------------------------------------------------------ folders

    public static String getCurrentDirectory() {
        // Not cached: while nothing is set, each call reads user.dir again.
        return currentDirectory != null ? currentDirectory : System.getProperty("user.dir");
    }

    public static void setCurrentDirectory(String dir) {
        currentDirectory = dir;
    }

    /** The folder of the last opened or saved file (kept in the user settings). */
    public static String getLastDirectory() {
        if (lastDirectory == null) {
            // Read from the settings only while the cache is null. An empty stored value is cached
            // and not read again, so the fallback holds until setLastDirectory.
            lastDirectory = SystemEnvironment.getString("file.last_directory");
        }
        // The shipped setting is empty until a folder is chosen: then the current folder.
        return lastDirectory != null && lastDirectory.length() > 0 ? lastDirectory : getCurrentDirectory();
    }

    public static void setLastDirectory(String dir) {
        // Updates the cache and the stored setting together, so both agree.
        lastDirectory = dir;
        SystemEnvironment.setString("file.last_directory", dir);
    }

    public static String getExportDirectory() {
        // Export uses the same folder as open and save.
        return getLastDirectory();
    }

    public static void setTemplateDirectory(String dir) {
        templateDirectory = dir;
    }

    public static void setWorkDirectory(String dir) {
        workDirectory = dir;
    }

    public static void setMindMapDirectory(String dir) {
        mindMapDirectory = dir;
    }

    public static void setActivityDiagramDirectory(String dir) {
        activityDiagramDirectory = dir;
    }

    public static void setBizDiagramDirectory(String dir) {
        bizDiagramDirectory = dir;
    }

    private static String orLast(String dir) {
        // A kind with no folder of its own falls back to the last folder.
        return dir != null ? dir : getLastDirectory();
    }

    // The keys under which the file dialogs of the diagram kinds remember their folder.
    public static String getMindMapDialogKey() {
        return orLast(mindMapDirectory);
    }

    public static String getActivityDialogKey() {
        return orLast(activityDiagramDirectory);
    }

    public static String getFlowChartDialogKey() {
        return orLast(bizDiagramDirectory);
    }

    public static String getDataFlowDialogKey() {
        // The work folder comes first, then the template folder, then the last folder.
        return orLast(workDirectory != null ? workDirectory : templateDirectory);
    }

    // ------------------------------------------------------------------ nested types

    /** The user settings under the name the code imports. */
    public static class ViewList extends SystemEnvironment {
    }

    /**
     * The current project, as the project manager holds it, and the listeners told when it
     * changes (property "project").
     */
    public static class ProjectAccess extends ProjectManager {

        /**
         * Static, so every listener hears every change of the current project.
         */
        private static final PropertyChangeSupport support = new PropertyChangeSupport(ProjectAccess.class);

        public static void addPropertyChangeListener(PropertyChangeListener listener) {
            support.addPropertyChangeListener(listener);
        }

        public static void removePropertyChangeListener(PropertyChangeListener listener) {
            support.removePropertyChangeListener(listener);
        }

        /**
         * Makes the project the current one (null for none). Listeners hear "project", and
         * "isLoadedPrj" when a project is loaded where none was (false to true) or closed.
         */
        public static void setProject(Project project) {
            Project old = getCurrentProject();
            // The project is set before anyone is told, so a listener that asks getCurrentProject
            // sees the new one.
            ProjectManager.setProject(project);
            // No event fires when the old and new values are equal and not null, so setting the
            // same project again notifies no one.
            support.firePropertyChange("project", old, project);
            // Fires only when null changes to non-null or back. Switching from one project to
            // another fires nothing here.
            support.firePropertyChange("isLoadedPrj", old != null, project != null);
        }

        public static void setCurrentProject(Project project) {
            setProject(project);
        }

        /** Forgets the project if it is the current one. */
        public static void removeProject(Project project) {
            // Compared by identity: another Project instance for the same file is left alone.
            if (project != null && project == getCurrentProject()) {
                setCurrentProject(null);
            }
        }

        public static void setLastFilePath(String path) {
            if (path != null) {
                // "/a/b/m.asta" gives "/a/b". A bare "m.asta" has no parent, so null becomes the
                // last folder.
                setLastDirectory(new File(path).getParent());
            }
        }
    }

    /**
     * The current selection of the project tree or of a diagram. The views report it through
     * select; the commands read it. While locked or committing, reports are ignored, so that a
     * command's own changes do not move the selection.
     */
    public static class SelectionAccess {
        private static final java.util.List<Object> selection = new java.util.ArrayList<Object>();
        private static java.util.List<Object> saved;
        private static boolean fromModelTree = false;
        private static boolean locked = false;
        private static boolean committing = false;
        private static int updateDepth = 0;
        private static Project project;

        /** Called by the views when their selection changes. */
        public static synchronized void select(java.util.List<?> elements, boolean fromTree) {
            // A report that arrives now is dropped, not queued for later.
            if (locked || committing || updateDepth > 0) {
                return;
            }
            selection.clear();
            // A null list leaves the selection empty.
            if (elements != null) {
                selection.addAll(elements);
            }
            fromModelTree = fromTree;
        }

        public static synchronized java.util.List<Object> getSelection() {
            // A copy: changing it leaves the selection as it is.
            return new java.util.ArrayList<Object>(selection);
        }

        /** The first selected model element, or null. */
        public static synchronized JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement getSelectedModel() {
            // First in the order the view reported the selection.
            for (Object o : selection) {
                if (o instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement) {
                    return (JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement) o;
                }
            }
            return null;
        }

        /**
         * The models of the selected elements (a presentation with no model stands for itself; the
         * frame of a diagram is no target, as in SelectionHelper.getSelectedElements). An attribute or operation selected in its element of the
         * diagram shown stands for that element, as Enter takes it (DgmEditorPressedEnterCommand).
         */
        public static synchronized java.util.Set getTargets(String argument) {
            // Keeps selection order and drops duplicates: two presentations of one class give one
            // target.
            java.util.Set<Object> targets = new java.util.LinkedHashSet<Object>();
            for (Object o : selection) {
                if (o instanceof JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation) {
                    continue;
                }
                Object model = o instanceof JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation
                        ? ((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) o).getModel() : null;
                // A diagram is never a target; its presentation stands for itself. A
                // non-presentation is added as it is.
                targets.add(model instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement
                        && !(model instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram) ? model : o);
            }
            // Features selected in the diagram count only when the selection came from a diagram
            // and a window exists.
            JP.co.obnevio.caddies.jomt.jview.DiagramView view = fromModelTree || viewManager == null ? null : viewManager.getCurrentDiagramView();
            java.util.List<Object> owners = new java.util.ArrayList<Object>(), members = new java.util.ArrayList<Object>();
            // For each feature selected inside its owner's figure, the owner is replaced by the
            // feature. For an attribute picked in class Foo's box, Foo is removed and the
            // attribute is added.
            for (JP.co.obnevio.caddies.jomt.jmodel.ModelRef ref : view == null ? new JP.co.obnevio.caddies.jomt.jmodel.ModelRef[0] : view.getSelectedModels()) {
                if (ref.getElement() instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UFeature && ref.getPresentation() != null) {
                    owners.add(ref.getPresentation().getModel());
                    members.add(ref.getElement());
                }
            }
            // Removing before adding keeps a feature in the result even when it is also listed as
            // an owner.
            targets.removeAll(owners);
            targets.addAll(members);
            return targets;
        }

        /** The selected note anchors (presentations whose class names a note anchor). */
        public static synchronized java.util.List getNoteAnchorPresentations(String argument) {
            java.util.List<Object> result = new java.util.ArrayList<Object>();
            for (Object o : selection) {
                // Matched by simple class name: any class whose name contains "NoteAnchor" counts,
                // and a subclass with another name does not.
                if (o != null && o.getClass().getSimpleName().contains("NoteAnchor")) {
                    result.add(o);
                }
            }
            return result;
        }

        /** The selected submachine states. */
        public static synchronized java.util.List getSubmachineStates() {
            java.util.List<Object> result = new java.util.ArrayList<Object>();
            for (Object o : selection) {
                // Matched by simple class name, as with note anchors.
                if (o != null && o.getClass().getSimpleName().contains("SubmachineState")) {
                    result.add(o);
                }
            }
            return result;
        }

        public static boolean isFromModelTree() {
            return fromModelTree;
        }

        public static void lock() {
            // One flag, not a count: a single unlock ends any number of locks, unlike
            // begin/endUpdate.
            locked = true;
        }

        public static void unlock() {
            locked = false;
        }

        public static void setSelectionLocked(boolean flag) {
            locked = flag;
        }

        public static void setCommitting(boolean flag) {
            // Reports are ignored while this is set, as while locked.
            committing = flag;
        }

        public static synchronized void beginUpdate() {
            // Each beginUpdate must be matched by an endUpdate; reports are ignored until the
            // count is back at zero.
            updateDepth++;
        }

        public static synchronized void endUpdate() {
            // An extra endUpdate is ignored, so the depth never goes below zero.
            if (updateDepth > 0) {
                updateDepth--;
            }
        }

        public static synchronized void clearSelection() {
            // Calling this twice saves the empty selection, and restoreSelection then brings back
            // nothing.
            saved = new java.util.ArrayList<Object>(selection);
            selection.clear();
        }

        /** Brings back the selection that clearSelection took away. */
        public static synchronized void restoreSelection() {
            if (saved != null) {
                selection.clear();
                selection.addAll(saved);
                // Restores only once; a second call does nothing.
                saved = null;
            }
        }

        /** A new project starts with nothing selected. */
        public static synchronized void setProject(Project value) {
            project = value;
            selection.clear();
            // The saved selection is dropped so that restoreSelection cannot bring back elements
            // of the previous project.
            saved = null;
        }

        public static Project getProject() {
            return project;
        }
    }

    /**
     * Makes the shared pieces of the views: the message service of the dialogs and the text
     * labels of the diagram figures.
     */
    public static class ShapeFactory {
        private static JP.co.obnevio.caddies.jomt.jview.MessageService messageService;

        public static synchronized JP.co.obnevio.caddies.jomt.jview.MessageService getMessageService() {
            // Created on first use; synchronized so only one instance is ever made.
            if (messageService == null) {
                messageService = new JP.co.obnevio.caddies.jomt.jview.MessageService();
            }
            return messageService;
        }

        /** A new text label of a figure. */
        public static JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure createLabel() {
            return new JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure();
        }

        /** A new text label showing the text of the referenced element. */
        public static JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure createLabel(JP.co.obnevio.caddies.jomt.jmodel.ModelRef ref) {
            // Each call makes a new figure.
            JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure label = createLabel();
            label.setModelRef(ref);
            return label;
        }

        /** The source of a menu item that opens the diagram (the jump menu's items). */
        public static unnamed.DiagramActionSource createDiagramSource(JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram diagram) {
            return new unnamed.DiagramActionSource(diagram);
        }
    }

    /** Makes the diagram view panel of a project's active diagram pane. */
    public static class DiagramViewFactories {
        /** A new panel with its own property tabs for the project's view. */
        public JP.co.obnevio.caddies.jomt.jview.DiagramViewFactory getFactory(Project project) {
            // Each call builds a new holder, panel and tab pane, so no two views share one.
            return new JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramViewHolder(
                    new unnamed.DiagramViewPanel(new com.fenralia.astah.extension.plugin.ui.PluginModelTabPane()));
        }
    }

    /** The team-server state of the desktop program. */
    public static class ServerAccess {
        public static boolean serverMode = false;
        public static ServerSession serverSession;
        public static AdminSession adminSession;
        public static ServerConnection connection;
        public static boolean connected = false;

        public static void setServerSession(ServerSession session) {
            serverSession = session;
            // Connected while either session is set. Both setters recompute from both fields, so
            // clearing one session leaves connected true while the other remains.
            connected = serverSession != null || adminSession != null;
        }

        public static void setAdminSession(AdminSession session) {
            adminSession = session;
            connected = serverSession != null || adminSession != null;
        }

        public static void setConnection(ServerConnection value) {
            // Does not change connected.
            connection = value;
        }
    }

    public static class LoginStatus {
        public boolean loginRequired = false;
    }

    /** The state of a project saved through the API. */
    public static class ApiState {
        public static Object session;
        public static boolean updated = false;
    }

    /** The project files of the API session, as the session knows them by path. */
    public static class ApiProjects {
        private static final java.util.List<String> paths = new java.util.ArrayList<String>();

        /** The project of the session was saved. */
        public static void save() {
            // Only sets the flag; nothing here clears it again.
            ApiState.updated = true;
        }

        /** The project was saved under another path (e.g. "no_title" becomes the file chosen). */
        public static synchronized void updatePath(String oldPath, String newPath) {
            // Compared with equals. A known old path is replaced where it stands; an unknown one
            // appends the new path, which may already be listed.
            int i = paths.indexOf(oldPath);
            if (i >= 0) {
                paths.set(i, newPath);
            } else {
                paths.add(newPath);
            }
        }

        public static synchronized java.util.List<String> getPaths() {
            // A copy, taken under the same lock as updatePath.
            return new java.util.ArrayList<String>(paths);
        }
    }

    public static class BusyIndicator {
        private static boolean busy = false;

        public static void setBusy(boolean flag) {
            busy = flag;
        }

        public static boolean isBusy() {
            return busy;
        }
    }

    public static boolean isBusy() {
        return BusyIndicator.isBusy();
    }

    /** The licence fields (USER_TYPE, USER_NAME, ...) of an installed licence. */
    public static class LicenseRegistry {
        public static String getProperty(String product, String field) {
            return licenseTable.getValue(product, field);
        }
    }

    /** The manual update check ("CheckVersion"). */
    public static class HumanInterfaceManager {
        public VersionChecker getVersionChecker() {
            // A new checker on every call; none keeps state.
            return new VersionChecker();
        }
    }

    public static class VersionChecker {
        /** A check the user asks for: the newer versions, or that there is none, or that the server cannot be reached. */
        public void checkVersion() {
            JP.co.obnevio.caddies.jomt.jview.CheckVersionDialog.showNewerVersions();
        }
    }

    public interface Updater {
        void update();
    }

    private static void refreshViews(boolean refresh) {
        // False does nothing, and so does any call before the view manager exists.
        if (refresh && viewManager != null) {
            viewManager.refreshViews();
        }
    }

    public interface BooleanUpdater {
        void update(boolean flag);
    }

    /**
     * The message tool: told after each created message whether it was made with the return
     * switch (update), and asked whether the return of each synchronous call is made with it.
     */
    public interface MessageMode extends BooleanUpdater {
        boolean isCreateReturnMessage();
    }

    public interface ToolPalette {
        void updateToolState(boolean keepOpen);
    }

    public interface CommandListener {
        void commandExecuted(Object result);
    }

    public interface ViewRefresher {
        void refresh(boolean flag);
    }

    public interface MessageToolHandler {
        void update(boolean flag);
    }

    public interface ModelTree {
        void select(Object element);
    }

    public interface EditorAccess {
        void endCreation(Object result);
    }

    public interface CommandState {
        void setFlag(boolean flag);
    }

    public interface ServerProjects {
        boolean isServerProject(String path);
    }
}
