/*
 * Implements the project accessor API on top of the application's current project. It covers
 * opening a project from a file or a stream, creating one from a template, saving, closing,
 * managing reference projects, easy merge and compare, XMI import and export, element lookup, and
 * version queries. Most operations reach the model through getCurrentStore, which returns null
 * when no project is open, so hasProject and the ProjectNotFoundException checks all depend on it.
 * Reference and merge edits run through runCommand, which blocks until the command finishes. The
 * instance also registers itself with the project access object, the entity store and the view
 * change dispatcher. It converts their callbacks into API elements with ElementConverter and
 * relays them to registered ProjectEventListener and EntityEditListener objects, logging any
 * exception a listener throws instead of letting it escape.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.EntityStoreEditListener;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreListener;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jcontrol.AddReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ClearReferenceModelInformationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CompareProjectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ViewChangeListener;
import JP.co.obnevio.caddies.jomt.jcontrol.ImportModelByUUIDCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelValidationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyReferencedPathCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ReferenceModelEditChecker;
import JP.co.obnevio.caddies.jomt.jcontrol.SavePrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ViewChangeDispatcher;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtReadOnlyElementRule;
import JP.co.obnevio.caddies.jomt.jmodel.ModelFilterUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.AppVersion;
import JP.co.obnevio.caddies.jomt.jsystem.ReadOnlyReferenceSetting;
import JP.co.obnevio.caddies.jomt.jutil.CacheUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ProjectLockManager;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;
import JP.co.obnevio.caddies.jomt.license.LayoutUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import com.fenralia.jude.api.imp.AstahAPIImp;
import com.fenralia.jude.api.imp.view.ViewManagerHolder;
import com.fenralia.jude.api.inf.editor.IDiagramEditorFactory;
import com.fenralia.jude.api.inf.editor.IModelEditorFactory;
import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.exception.LicenseNotFoundException;
import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectLockedException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IDataFlow;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.project.EntityEditListener;
import com.fenralia.jude.api.inf.project.ModelFinder;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import com.fenralia.jude.api.inf.project.ProjectEvent;
import com.fenralia.jude.api.inf.project.ProjectEventListener;
import com.fenralia.jude.api.inf.view.IViewManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Acts both as the API entry point and as a listener on the application model. The listener
 * interfaces are what let it turn store, property and view callbacks into project and entity
 * events for plugins.
 */
public class ProjectAccessorImpl implements com.fenralia.jude.api.inf.project.ProjectAccessor, EntityStoreEditListener, EntityStoreListener, PropertyChangeListener, ViewChangeListener {
    static final Logger logger = LoggerFactory.getLogger(ProjectAccessorImpl.class);
    static final LoggerAdapter logAdapter = new LoggerAdapter(logger);
    /**
     * Holds the path given to create, so that a later save() writes there through saveAs. Both
     * open paths reset it to null, and from then on save() falls back to the store's own path
     * handling.
     */
    private String projectPath;
    private IModelEditorFactory modelEditorFactory;
    private IDiagramEditorFactory diagramEditorFactory;
    private ITransactionManager transactionManager;
    /**
     * Holds registered ProjectEventListener objects. addProjectEventListener refuses null and
     * duplicates, and an empty list makes the store callbacks return before building any event.
     */
    private List projectListeners = new ArrayList();
    private List entityEditListeners = new ArrayList();
    /**
     * Records whether this instance is registered on the project access object, so
     * registerListeners does not add itself a second time. It is cleared again when the last
     * project listener is removed.
     */
    private boolean listening;
    /**
     * Shared by every instance. Each constructor calls initialize() on it, so library setup runs
     * before any accessor is used.
     */
    private static final LibraryInitializer initializer = new LibraryInitializer();
    /**
     * May be null when the no-argument constructor is used. create and resetState call methods on
     * it, so those paths need an instance built with a real API object.
     */
    AstahAPIImp astahAPI;

    /**
     * Delegates with a null API object; see the note on the astahAPI field for the paths that then
     * need care.
     */
    public ProjectAccessorImpl() {
        this(null);
    }

    public ProjectAccessorImpl(AstahAPIImp psAPI) {
        this.astahAPI = psAPI;
        initializer.initialize();
    }

    /**
     * Works only on elements that are ElementWrapper instances, and only while a project is open,
     * because the lookup goes through the current store.
     */
    public boolean containsElement(IElement elem) {
        return this.getCurrentStore().contains(((ElementWrapper)elem).getUModelElement());
    }

    @Override
    public boolean hasProject() {
        // A project counts as open exactly when ProjectManager reports a current project with a
        // store; see getCurrentStore.
        if (this.getCurrentStore() == null) {
            return false;
        }
        return true;
    }

    @Override
    public void open(String filePath) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException {
        this.open(filePath, false);
    }

    @Override
    public void open(String filePath, boolean ignoreLock) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException {
        this.open(filePath, ignoreLock, true, false);
    }

    @Override
    public void open(String filePath, boolean ignoreLock, boolean savePath, boolean useHttpProxy) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException {
        this.openFile(filePath, ignoreLock, savePath, useHttpProxy);
    }

    /**
     * The existence check runs first, so a missing path fails with ProjectNotFoundException before
     * any opener is built or the batch flag is touched.
     */
    private void openFile(String filePath, boolean ignoreLock, boolean savePath, boolean useHttpProxy) throws ProjectNotFoundException, LicenseNotFoundException, IOException, ClassNotFoundException, NonCompatibleException, ProjectLockedException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new ProjectNotFoundException();
        }
        ProjectOpener opener = new ProjectOpener(this, file, ignoreLock, savePath, useHttpProxy);
        boolean prevBatchMode = false;
        // open in batch mode and restore the previous mode afterwards
        try {
            prevBatchMode = AppContext.isBatchMode();
            AppContext.setBatchMode(true);
            opener.execute();
            // Reached only when the opener succeeds. Clearing the path stops save() from
            // redirecting to a path left behind by an earlier create.
            this.projectPath = null;
        }
        finally {
            AppContext.setBatchMode(prevBatchMode);
        }
    }

    @Override
    public void open(InputStream stream) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException {
        this.open(stream, false);
    }

    @Override
    public void open(InputStream stream, boolean ignoreLock) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException {
        this.openStream(stream, ignoreLock);
    }

    /**
     * Unlike the file variant, this path neither checks a file nor switches batch mode. It runs
     * the opener with whatever mode is already set.
     */
    private void openStream(InputStream stream, boolean ignoreLock) throws ProjectNotFoundException, LicenseNotFoundException, IOException, ClassNotFoundException, NonCompatibleException, ProjectLockedException {
        ProjectOpener opener = new ProjectOpener(this, stream, ignoreLock);
        opener.execute();
        this.projectPath = null;
    }

    /**
     * Wraps the command in a CommandTask and waits for it. An InterruptedException reaches the
     * caller unchanged, and every caller turns it into an InvalidEditingException after restoring
     * the interrupt flag.
     */
    private void runCommand(BaseCommand command) throws InterruptedException {
        // runs the command synchronously and rethrows unchecked failures unchanged
        try {
            CommandTask task = new CommandTask(this, command);
            TaskRunner.invokeAndWait(task);
        }
        catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            }
            if (cause instanceof Error) {
                throw (Error)cause;
            }
            // A checked exception thrown inside the task has no place in this signature, so it is
            // wrapped with the original as its cause.
            throw new IllegalStateException(cause);
        }
    }

    @Override
    public void create() throws IOException {
        this.create(null);
    }

    @Override
    public void create(String projectFilePath) throws IOException {
        this.create(projectFilePath, false);
    }

    /**
     * With a null template the full create cannot fail the template check, so a
     * ProjectNotFoundException here is logged and swallowed rather than declared to callers.
     */
    @Override
    public void create(String projectFilePath, boolean useHttpProxy) throws IOException {
        try {
            this.create(projectFilePath, null, useHttpProxy);
        }
        catch (ProjectNotFoundException e) {
            logger.error("error has occurred.", (Throwable)e);
        }
    }

    @Override
    public void create(String projectFilePath, String templateFilePath) throws IOException, ProjectNotFoundException {
        this.create(projectFilePath, templateFilePath, false);
    }

    /**
     * Runs a new-project command without a dialog or save confirmation, then marks the new store
     * unmodified and notifies the API object. A non-null template is resolved and must exist on
     * disk, or an IOException is thrown before any state changes.
     */
    @Override
    public void create(String projectFilePath, String templateFilePath, boolean useHttpProxy) throws IOException, ProjectNotFoundException {
        if (templateFilePath != null) {
            // Resolving happens before the existence check, so a built-in template name is looked
            // up in the installation folder rather than in the working directory.
            templateFilePath = this.resolveTemplatePath(templateFilePath);
            if (!new File(templateFilePath).exists()) {
                throw new IOException("template file : " + templateFilePath + " not exists.");
            }
        }
        // Stored before the command runs, so the next save() goes through saveAs to this path. A
        // null path leaves save() on its fallback branches.
        this.projectPath = projectFilePath;
        CreateNewPrjSeqCommand command = new CreateNewPrjSeqCommand();
        if (templateFilePath != null) {
            command.setTemplatePath(templateFilePath);
        }
        command.setUseHttpProxy(useHttpProxy);
        // In API mode the batch flag is switched on here and is not restored afterwards, unlike in
        // openFile.
        if (AppContext.isApiMode()) {
            AppContext.setBatchMode(true);
        }
        command.setSaveConfirmation(false);
        if (templateFilePath != null) {
            command.setUseTemplate(true);
        } else {
            command.setUseTemplate(false);
        }
        command.setShowDialog(false);
        command.execute();
        // Clears the flag the creation left behind, so isProjectModified reports false for a
        // project that has not been edited yet.
        this.getCurrentStore().setModified(false);
        this.astahAPI.onProjectCreated();
    }

    /**
     * Built-in names are joined to the installation path. For example, "Java5.asta" becomes the
     * install path followed by template, project and "Java5.asta" joined with the platform
     * separator, while "custom.asta" is returned unchanged.
     */
    private String resolveTemplatePath(String templateFilePath) {
        if (this.isBuiltinTemplate(templateFilePath)) {
            return JomtUtilities.getInstalledPath() + "template" + File.separator + "project" + File.separator + templateFilePath;
        }
        return templateFilePath;
    }

    /**
     * Uses exact, case-sensitive matches against four fixed names, so "java5.asta" or a path
     * ending in "Java5.asta" is treated as a user file.
     */
    private boolean isBuiltinTemplate(String templateFilePath) {
        return "C_Sharp.asta".equals(templateFilePath) || "C++.asta".equals(templateFilePath) || "Java1.4.asta".equals(templateFilePath) || "Java5.asta".equals(templateFilePath);
    }

    /**
     * Chooses among three branches. A path remembered from create goes through saveAs with its
     * license and lock checks. API mode uses ProjectSaver with no target path. Otherwise the
     * interactive save command runs without a progress bar.
     */
    @Override
    public void save() throws LicenseNotFoundException, ProjectNotFoundException, IOException, ProjectLockedException {
        JomtEntityStore store = this.getCurrentStore();
        if (this.projectPath != null) {
            this.saveAs(this.projectPath);
        } else {
            if (store == null) {
                throw new ProjectNotFoundException();
            }
            if (AppContext.isApiMode()) {
                // "no_title" is compared against the store's path to detect a project that has
                // never been given a file. In API mode that project is refused instead of being
                // saved somewhere implicit.
                if ("no_title".equals(store.getFilePath())) {
                    throw new IOException("Not specified path");
                }
                ProjectSaver saver = new ProjectSaver(this, null);
                saver.execute();
            } else {
                SavePrjSeqCommand command = new SavePrjSeqCommand();
                command.setUseProgressBar(false);
                command.execute();
                // End states 1 and 2 are both turned into an IOException with no message. Any
                // other end state counts as success.
                int result = command.getEndState();
                if (result == 2) {
                    throw new IOException();
                }
                if (result == 1) {
                    throw new IOException();
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: edition and license first, then an open project, then the file
     * lock. So an unlicensed call fails with LicenseNotFoundException even when no project is
     * open.
     */
    @Override
    public void saveAs(String projectFilePath) throws LicenseNotFoundException, ProjectNotFoundException, IOException, ProjectLockedException {
        if (AppContext2.getEditionCode().equals("J") || !LayoutUtil.getInstance().isLicensed()) {
            throw new LicenseNotFoundException();
        }
        if (!this.hasProject()) {
            throw new ProjectNotFoundException();
        }
        // a non-zero result means the target file is locked
        if (ProjectLockManager.getInstance().tryLock(projectFilePath, true) != 0) {
            throw new ProjectLockedException();
        }
        ProjectSaver saver = new ProjectSaver(this, projectFilePath);
        saver.execute();
    }

    /**
     * Installs the read-only rule and the edit checker together, and only when at least one
     * reference file is loaded, the setting is enabled, and no rule is set yet. That makes
     * repeated calls harmless once a rule is in place.
     */
    final void initReferenceRules() {
        if (JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil.getReferFileNumber() > 0 && ReadOnlyReferenceSetting.isEnabled() && JP.co.obnevio.caddies.golf.model.EntityStore.getReadOnlyElementRule() == null) {
            JP.co.obnevio.caddies.golf.model.EntityStore.setReadOnlyElementRule(this.createReadOnlyRule());
            JP.co.obnevio.caddies.golf.model.EntityStore.setEditChecker(new ReferenceModelEditChecker());
        }
    }

    /**
     * Instantiates the class named by the "jude.read_only_element_rule" property through
     * reflection. It returns null when no properties are loaded or when loading, instantiating or
     * casting fails, and the failure is logged.
     */
    private JomtReadOnlyElementRule createReadOnlyRule() {
        Object ret = null;
        PropertyStore store = AppContext2.getProperties();
        if (store != null) {
            try {
                Class type = Class.forName(store.getString("jude.read_only_element_rule"));
                ret = (JomtReadOnlyElementRule)type.newInstance();
            }
            catch (Exception e) {
                logger.error("error has occurred.", (Throwable)e);
            }
        }
        return (JomtReadOnlyElementRule)ret;
    }

    /**
     * Same reflective pattern as createReadOnlyRule, for the class named by
     * "jude.add_refered_models_command". It returns null on a missing property store or any
     * failure.
     */
    private AddReferedModelsCommand createAddReferedModelsCommand() {
        Object ret = null;
        PropertyStore store = AppContext2.getProperties();
        if (store != null) {
            try {
                Class type = Class.forName(store.getString("jude.add_refered_models_command"));
                ret = (AddReferedModelsCommand)type.newInstance();
            }
            catch (Exception e) {
                logger.error("error has occurred.", (Throwable)e);
            }
        }
        return (AddReferedModelsCommand)ret;
    }

    /**
     * Runs the add-reference command synchronously for a single path. An interrupted wait and a
     * command that reports no success both end as the same parameterError exception.
     */
    @Override
    public void addReferenceProject(String filePath) throws ProjectNotFoundException, InvalidEditingException {
        this.checkEditingAllowed();
        // The created command is held as UpdateReferedModelsCommand, the type that provides
        // setReferencePaths and isSucceeded used below.
        UpdateReferedModelsCommand command = this.createAddReferedModelsCommand();
        command.setReferencePaths(new String[]{filePath});
        try {
            this.runCommand(command);
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag that the wait cleared, so code further up the thread can
            // still see the interruption.
            Thread.currentThread().interrupt();
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        if (!command.isSucceeded()) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
    }

    /**
     * Reflective factory for the delete command, read from "jude.delete_refered_models_command".
     * It returns null on any failure.
     */
    private DeleteReferedModelsCommand createDeleteReferedModelsCommand() {
        DeleteReferedModelsCommand ret = null;
        PropertyStore store = AppContext2.getProperties();
        if (store != null) {
            try {
                Class type = Class.forName(store.getString("jude.delete_refered_models_command"));
                ret = (DeleteReferedModelsCommand)type.newInstance();
            }
            catch (Exception e) {
                logger.error("error has occurred.", (Throwable)e);
            }
        }
        return ret;
    }

    /**
     * Mirrors addReferenceProject with the delete command: the same edition check, single-path
     * array, synchronous run and error mapping.
     */
    @Override
    public void removeReferenceProject(String filePath) throws ProjectNotFoundException, InvalidEditingException {
        this.checkEditingAllowed();
        UpdateReferedModelsCommand command = this.createDeleteReferedModelsCommand();
        command.setReferencePaths(new String[]{filePath});
        try {
            this.runCommand(command);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        if (!command.isSucceeded()) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
    }

    /**
     * Reflective factory for the update command, read from "jude.update_refered_models_command".
     * It returns null on any failure.
     */
    private UpdateReferedModelsCommand createUpdateReferedModelsCommand() {
        UpdateReferedModelsCommand ret = null;
        PropertyStore store = AppContext2.getProperties();
        if (store != null) {
            try {
                Class type = Class.forName(store.getString("jude.update_refered_models_command"));
                ret = (UpdateReferedModelsCommand)type.newInstance();
            }
            catch (Exception e) {
                logger.error("error has occurred.", (Throwable)e);
            }
        }
        return ret;
    }

    /**
     * Mirrors addReferenceProject with the update command for one reference path.
     */
    @Override
    public void updateReferenceProject(String filePath) throws ProjectNotFoundException, InvalidEditingException {
        this.checkEditingAllowed();
        UpdateReferedModelsCommand command = this.createUpdateReferedModelsCommand();
        command.setReferencePaths(new String[]{filePath});
        try {
            this.runCommand(command);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        if (!command.isSucceeded()) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
    }

    /**
     * Runs the clear command directly on the calling thread rather than through runCommand. A
     * command that reports itself not applicable becomes a parameterError.
     */
    @Override
    public void clearReferenceProject(String filePath) throws ProjectNotFoundException, InvalidEditingException {
        this.checkEditingAllowed();
        ClearReferenceModelInformationCommand command = new ClearReferenceModelInformationCommand();
        command.setReferencePaths(new String[]{filePath});
        command.execute();
        if (!command.isApplicable()) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
    }

    private ModifyReferencedPathCommand createModifyReferencedPathCommand() {
        ModifyReferencedPathCommand ret = null;
        PropertyStore store = AppContext2.getProperties();
        if (store != null) {
            try {
                Class type = Class.forName(store.getString("jude.modify_refered_path_command"));
                ret = (ModifyReferencedPathCommand)type.newInstance();
            }
            catch (Exception e) {
                logger.error("error has occurred.", (Throwable)e);
            }
        }
        return ret;
    }

    /**
     * Executes the path-modify command directly on the calling thread. If the command reports that
     * nothing was changed, for example because no reference matches the old path, a parameterError
     * is thrown.
     */
    @Override
    public void changeReferenceProject(String before, String after) throws ProjectNotFoundException, InvalidEditingException {
        this.checkEditingAllowed();
        ModifyReferencedPathCommand command = this.createModifyReferencedPathCommand();
        command.setOldPath(before);
        command.setNewPath(after);
        command.execute();
        if (!command.isChanged()) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
    }

    @Override
    public String[] getReferenceProjectPaths() throws ProjectNotFoundException {
        return ReferModelUtil.getAllReferedFilePaths();
    }

    /**
     * Looks up the reference's index and compares the time stamp stored when it was merged with
     * the file's current one. The flag from the view list chooses the time-stamp source. A path
     * that is not a known reference gives index -1 and an IllegalArgumentException.
     */
    @Override
    public int getReferenceProjectStatus(String filePath) throws ProjectNotFoundException {
        int index = ReferModelUtil.getReferedFilePathIndex(filePath);
        if (index == -1) {
            throw new IllegalArgumentException();
        }
        long storedTimeStamp = ReferModelUtil.getMergedTimeStamp(index);
        long fileTimeStamp = ReferModelUtil.getProjectTimeStampValue(filePath, AppContext.ViewList.getBoolean("merge_model.use_builtin_time"));
        return ReferModelUtil.getFileStateForAPI(storedTimeStamp, fileTimeStamp);
    }

    /**
     * Edition gate shared by every editing entry point here. It rejects only edition code "J" and
     * lets all other codes through.
     */
    private void checkEditingAllowed() throws InvalidEditingException {
        if (AppContext2.getEditionCode().equals("J")) {
            throw new InvalidEditingException("illegalVersionError", "Editing API is not available in astah* community.");
        }
    }

    /**
     * Refuses to merge inside an open transaction or when the current project already has
     * reference projects. It then builds the import command from the action registered for the
     * menu key. If that action is missing or is not an ImportModelByUUIDCommand, the method
     * returns without merging or reporting an error.
     */
    @Override
    public void easyMerge(String filePath, boolean showDialog) throws ProjectNotFoundException, InvalidEditingException {
        this.checkEditingAllowed();
        if (TransactionManager.isInTransaction()) {
            throw new InvalidEditingException("CanNotMergeInTransaction", "Can not merge in transaction.");
        }
        String[] referencePaths = this.getReferenceProjectPaths();
        if (referencePaths != null && referencePaths.length > 0) {
            throw new InvalidEditingException("CanNotMergeWhenCurrentHasReferenceProject", "Can not merge when the current project has reference models.");
        }
        String key = "managementview.menu.file.import_model_by_uuid.action";
        // the action of the menu entry (menu.properties)
        BaseCommand command = CommandLoader.createCommand(new PropertyStore(AppContext2.loadResource("menu")).getString(key));
        if (command == null || !(command instanceof ImportModelByUUIDCommand)) {
            return;
        }
        ImportModelByUUIDCommand c = (ImportModelByUUIDCommand)command;
        c.setFile(new File(filePath));
        // Merge mode 1 is used when a dialog is wanted, and 2 when it is not.
        c.setMergeMode(showDialog ? 1 : 2);
        try {
            this.runCommand(c);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        if (c.isFailed()) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
    }

    /**
     * Needs a view manager, so it works only where the application views exist. It applies the
     * same reference-project restriction as easyMerge and runs the compare command through
     * ProjectCompareTask, waiting for it to finish.
     */
    @Override
    public void easyCompare(String targetFilePath) throws ProjectNotFoundException, InvalidEditingException, InvalidUsingException {
        this.checkEditingAllowed();
        if (AppContext.viewManager == null) {
            throw new InvalidUsingException("illegalUseErrorPlugin", "This API is not available in non-plugin");
        }
        String[] referencePaths = this.getReferenceProjectPaths();
        if (referencePaths != null && referencePaths.length > 0) {
            throw new InvalidEditingException("CanNotMergeWhenCurrentHasReferenceProject", "Can not merge when the current project has reference models.");
        }
        CompareProjectCommand command = new CompareProjectCommand();
        command.setFile(new File(targetFilePath));
        try {
            ProjectCompareTask task = new ProjectCompareTask(this, command);
            TaskRunner.invokeAndWait(task);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        catch (InvocationTargetException e) {
            Thread.currentThread().interrupt();
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        if (command.isFailed()) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
    }

    /**
     * Created on first use and reused for the life of this accessor, so every caller shares one
     * transaction manager bound to this instance. The two editor factories below follow the same
     * pattern.
     */
    @Override
    public ITransactionManager getTransactionManager() {
        if (this.transactionManager == null) {
            this.transactionManager = new TransactionManagerImpl(this);
        }
        return this.transactionManager;
    }

    @Override
    public IModelEditorFactory getModelEditorFactory() {
        if (this.modelEditorFactory == null) {
            this.modelEditorFactory = new ModelEditorFactoryImpl(this);
        }
        return this.modelEditorFactory;
    }

    @Override
    public IDiagramEditorFactory getDiagramEditorFactory() {
        if (this.diagramEditorFactory == null) {
            this.diagramEditorFactory = new DiagramEditorFactoryImpl(this);
        }
        return this.diagramEditorFactory;
    }

    /**
     * Walks every entity in the current store, skips non-UElement objects and hidden ones,
     * converts the rest to API elements and keeps those matchesElement accepts. It returns an
     * empty array when nothing matches.
     */
    @Override
    public INamedElement[] findElements(Class metaClass, String name) throws ProjectNotFoundException {
        if (!this.hasProject()) {
            throw new ProjectNotFoundException();
        }
        List list = new ArrayList();
        for (Object element : this.getCurrentStore().getAllEntities()) {
            if (!(element instanceof UElement) || this.isHiddenElement((UElement)element)) continue;
            IElement astah = ElementConverter.getInstance().toElement((UElement)element);
            if (!this.matchesElement(metaClass, name, astah)) continue;
            list.add((INamedElement)astah);
        }
        return (INamedElement[])list.toArray(new INamedElement[0]);
    }

    // elements that are internal to the model and not exposed through the API
    private boolean isHiddenElement(UElement element) {
        // Checks four kinds of hidden element: hidden classifier-in-state entries,
        // classifier-in-state entries typed by an object flow state, classifiers tagged as hidden,
        // and ER relationship ends. Finally it checks classifiers that serve as template
        // parameters.
        if (element instanceof UClassifierInState && ModelFilterUtil.isHiddenClassifierInState((UClassifierInState)element)) {
            return true;
        }
        if (element instanceof UClassifierInState && this.hasObjectFlowType((UClassifierInState)element)) {
            return true;
        }
        if (element instanceof UClassifier && TaggedValueUtil.isHiddenClassifier((UClassifier)element)) {
            return true;
        }
        if (element instanceof ERRelationshipEnd) {
            return true;
        }
        return this.isTemplateParameterType(element);
    }

    /**
     * Only the first entry of the type list is checked. An empty list yields false.
     */
    private boolean hasObjectFlowType(UClassifierInState state) {
        List typeList = state.getTypeInv();
        return typeList.size() > 0 && typeList.get(0) instanceof UObjectFlowState;
    }

    /**
     * True for a classifier whose owning parameter is a classifier template parameter. Any other
     * element, including a non-classifier, yields false.
     */
    private boolean isTemplateParameterType(Object element) {
        return element instanceof UClassifier && ((UClassifier)element).getOwningParameter() instanceof UClassifierTemplateParameter;
    }

    // a data flow also matches when its name is the given name in brackets
    private boolean matchesElement(Class metaClass, String name, IElement astah) {
        // A null or empty name accepts every element of the meta class. For example, with name "x"
        // an element named "x" matches, and a data flow named "[x]" matches as well.
        return astah instanceof INamedElement && metaClass.isInstance(astah) && ("".equals(name) || name == null || ((INamedElement)astah).getName().equals(name) || astah instanceof IDataFlow && ((IDataFlow)astah).getName().equals("[" + name + "]"));
    }

    @Override
    public INamedElement[] findElements(Class metaClass) throws ProjectNotFoundException {
        return this.findElements(metaClass, null);
    }

    /**
     * Uses the same walk and hidden-element filtering as the name-based search, but leaves the
     * decision to the finder's isTarget for each named element.
     */
    @Override
    public INamedElement[] findElements(ModelFinder finder) throws ProjectNotFoundException {
        if (!this.hasProject()) {
            throw new ProjectNotFoundException();
        }
        List list = new ArrayList();
        for (Object element : this.getCurrentStore().getAllEntities()) {
            if (!(element instanceof UElement) || this.isHiddenElement((UElement)element)) continue;
            IElement astah = ElementConverter.getInstance().toElement((UElement)element);
            if (!(astah instanceof INamedElement) || !finder.isTarget((INamedElement)astah)) continue;
            list.add((INamedElement)astah);
        }
        return (INamedElement[])list.toArray(new INamedElement[0]);
    }

    @Override
    public IModel getCurrentProject() throws ProjectNotFoundException {
        return this.getProject();
    }

    /**
     * The project root is the store entry registered under "ProjectModel". A store without it is
     * treated like no project at all.
     */
    @Override
    public IModel getProject() throws ProjectNotFoundException {
        if (!this.hasProject()) {
            throw new ProjectNotFoundException();
        }
        UModel uproject = (UModel)this.getCurrentStore().lookup("ProjectModel");
        if (uproject == null) {
            throw new ProjectNotFoundException();
        }
        return (IModel)ElementConverter.getInstance().toElement(uproject);
    }

    /**
     * getProject throws when no project exists, so the null check is a second guard. Validation
     * failure is reported as hasInvalidModel, not through a return value.
     */
    @Override
    public void validateProject() throws ProjectNotFoundException, InvalidEditingException {
        if (this.getProject() == null) {
            throw new ProjectNotFoundException();
        }
        if (!new ModelValidationCommand().validate()) {
            throw new InvalidEditingException("hasInvalidModel", "Invalid models are found.");
        }
    }

    @Override
    public void importXMI(String filePath) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, InvalidUsingException {
        this.importXMI(filePath, false);
    }

    /**
     * Edition codes "J" and "U" are both rejected with a warning before any file is touched.
     */
    @Override
    public void importXMI(String filePath, boolean useHttpProxy) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, InvalidUsingException {
        if (AppContext2.getEditionCode().equals("J") || AppContext2.getEditionCode().equals("U")) {
            logger.warn("Can't use this method in astah* community and astah* UML.");
            throw new InvalidUsingException("illegalUseXmiError", "XMI API is not available in astah* community and astah* UML.");
        }
        this.importXmiFile(filePath, useHttpProxy);
    }

    /**
     * A missing file gives ProjectNotFoundException. A lock failure during import is logged and
     * not rethrown, so the caller returns normally in that case.
     */
    private void importXmiFile(String filePath, boolean useHttpProxy) throws ProjectNotFoundException, LicenseNotFoundException, IOException, ClassNotFoundException, NonCompatibleException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new ProjectNotFoundException();
        }
        try {
            XmiImporter importer = new XmiImporter(this, file, useHttpProxy);
            importer.execute();
        }
        catch (ProjectLockedException e) {
            logger.error("error has occurred.", (Throwable)e);
        }
    }

    @Override
    public void exportXMI(String filePath) throws LicenseNotFoundException, ProjectNotFoundException, IOException, InvalidUsingException {
        if (AppContext2.getEditionCode().equals("J") || AppContext2.getEditionCode().equals("U") && !AppContext.ViewList.getBoolean("file.export_obfuscated_xmi")) {
            logger.warn("Can't use this method in astah* community and astah* UML.");
            throw new InvalidUsingException("illegalUseXmiError", "XMI API is not available in astah* community and astah* UML.");
        }
        if (!this.hasProject()) {
            throw new ProjectNotFoundException();
        }
        File file = new File(filePath);
        // The file is opened before begin, and the writer is closed after end.
        FileOutputStream outputStream = new FileOutputStream(file);
        // Output is always written as UTF-8, regardless of the platform default charset.
        OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
        try {
            XmiExporter.begin();
            try {
                XmiExporter.export(this.getCurrentStore(), writer);
            }
            catch (IOException ex) {
                logger.error("error has occurred.", (Throwable)ex);
                throw ex;
            }
            catch (SAXException ex) {
                logger.error("error has occurred.", (Throwable)ex);
                // Parse and serialization errors from the SAX layer are logged, then surfaced as a
                // plain IOException without a cause.
                throw new IOException();
            }
        }
        finally {
            // end() runs before the writer is closed, and both run whether the export succeeded or
            // failed.
            XmiExporter.end();
            writer.close();
        }
    }

    @Override
    public int getAstahAPIModelVersion() {
        return AppVersion.getAPIModelVersion();
    }

    @Override
    public String getAstahAPIVersion() {
        return AppVersion.getAPIVersion();
    }

    @Override
    public String getAstahEdition() {
        return AppContext2.getEditionCode();
    }

    @Override
    public int getAstahModelVersion() {
        return AppVersion.getModelVersion();
    }

    @Override
    public String getAstahVersion() {
        return AppVersion.getVersion();
    }

    /**
     * Returns 0 when the store carries no model management info, rather than throwing.
     */
    @Override
    public int getProjectModelVersion() throws ProjectNotFoundException {
        if (!this.hasProject()) {
            throw new ProjectNotFoundException();
        }
        ModelManageInfo projectModelVersion = this.getCurrentStore().getModelManageInfo();
        if (projectModelVersion == null) {
            return 0;
        }
        return projectModelVersion.getCurrentModelVersion();
    }

    /**
     * Available only when the application has a view manager; a headless run gets
     * InvalidUsingException.
     */
    @Override
    public IViewManager getViewManager() throws InvalidUsingException {
        if (AppContext.viewManager == null) {
            throw new InvalidUsingException("illegalUseErrorPlugin", "This API is not available in non-plugin");
        }
        return ViewManagerHolder.getViewManager();
    }

    /**
     * Hooks this accessor into the application before adding the listener, so events start flowing
     * even if this is the first listener registered.
     */
    @Override
    public void addProjectEventListener(ProjectEventListener listener) {
        this.registerListeners();
        if (listener != null && !this.projectListeners.contains(listener)) {
            this.projectListeners.add(listener);
        }
    }

    /**
     * Registers for project-load notifications when the project access object exists. If a project
     * is already open, it also attaches to that project's store for edit, change and document-name
     * events, because notifyProjectOpened only covers projects loaded later.
     */
    final void registerListeners() {
        if (this.listening) {
            return;
        }
        if (AppContext.projectAccess != null) {
            AppContext.ProjectAccess.addPropertyChangeListener(this);
            this.listening = true;
        }
        if (this.hasProject()) {
            Project _project = AppContext.ProjectAccess.getCurrentProject();
            _project.doc.addEntityStoreListener((EntityStoreListener)this);
            _project.doc.addEntityStoreEditListener((EntityStoreEditListener)this);
            _project.doc.addPropertyChangeListener("documentName", this);
        }
    }

    /**
     * The application hooks are removed only when the last listener leaves, so earlier removals
     * keep events flowing to the remaining listeners.
     */
    @Override
    public void removeProjectEventListener(ProjectEventListener listener) {
        this.projectListeners.remove(listener);
        if (this.projectListeners.isEmpty()) {
            if (AppContext.projectAccess != null) {
                AppContext.ProjectAccess.removePropertyChangeListener(this);
                this.listening = false;
            }
            if (this.hasProject()) {
                Project _project = AppContext.ProjectAccess.getCurrentProject();
                _project.doc.removeEntityStoreListener((EntityStoreListener)this);
                _project.doc.removeEntityStoreEditListener((EntityStoreEditListener)this);
                _project.doc.removePropertyChangeListener("documentName", this);
            }
        }
    }

    /**
     * Only edit type 0 is forwarded, as projectChanged. Other edit types are dropped after the
     * event wrapper is built.
     */
    @Override
    public void entityStoreEdited(EntityStoreEvent e) {
        if (this.projectListeners.isEmpty()) {
            return;
        }
        ProjectEventWrapper event = new ProjectEventWrapper(e);
        if (e.getEditType() == 0) {
            this.fireProjectChanged(event);
        }
    }

    /**
     * Only edit type 1 is forwarded, as projectClosed.
     */
    @Override
    public void entityStoreChanged(EntityStoreEvent e) {
        if (this.projectListeners.isEmpty()) {
            return;
        }
        ProjectEventWrapper event = new ProjectEventWrapper(e);
        if (e.getEditType() == 1) {
            this.fireProjectClosed(event);
        }
    }

    private void fireProjectChanged(ProjectEvent e) {
        // Iterates over a copy so that a listener adding or removing listeners during its callback
        // does not break the loop with a ConcurrentModificationException.
        List<ProjectEventListener> copied = new ArrayList<>(this.projectListeners);
        for (ProjectEventListener listener : copied) {
            try {
                listener.projectChanged(e);
            }
            catch (Exception exception) {
                logger.warn("Exception in a plugin(ProjectEventListener::projectChanged())");
                logger.warn("The listener = {}", (Object)listener);
                logger.error("error has occurred.", (Throwable)exception);
            }
        }
    }

    private void fireProjectClosed(ProjectEvent e) {
        List<ProjectEventListener> copied = new ArrayList<>(this.projectListeners);
        for (ProjectEventListener listener : copied) {
            try {
                listener.projectClosed(e);
            }
            catch (Exception exception) {
                logger.warn("Exception in a plugin(ProjectEventListener::projectClosed())");
                logger.warn("The listener = {}", (Object)listener);
                logger.error("error has occurred.", (Throwable)exception);
            }
        }
    }

    /**
     * A "isLoadedPrj" change from the project access class whose old value is false means a
     * project has just been loaded. A "documentName" change is passed on only to listeners that
     * also implement PropertyChangeListener.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("isLoadedPrj") && evt.getSource().equals(AppContext.ProjectAccess.class) && evt.getOldValue().equals(false)) {
            this.notifyProjectOpened();
        } else if (evt.getPropertyName().equals("documentName")) {
            List<ProjectEventListener> copied = new ArrayList<>(this.projectListeners);
            for (ProjectEventListener listener : copied) {
                if (!(listener instanceof PropertyChangeListener)) continue;
                try {
                    ((PropertyChangeListener)listener).propertyChange(evt);
                }
                catch (Exception exception) {
                    logger.warn("Exception in a plugin(ProjectEventListener::propertyChange())");
                    logger.warn("The listener = {}", (Object)listener);
                    logger.error("error has occurred.", (Throwable)exception);
                }
            }
        }
    }

    /**
     * Attaches to the newly loaded project's store before notifying listeners, so edits made in
     * their projectOpened callbacks already produce change events.
     */
    private void notifyProjectOpened() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        project.doc.addEntityStoreListener((EntityStoreListener)this);
        project.doc.addEntityStoreEditListener((EntityStoreEditListener)this);
        project.doc.addPropertyChangeListener("documentName", this);
        List<ProjectEventListener> copied = new ArrayList<>(this.projectListeners);
        ProjectEvent e = null;
        for (ProjectEventListener listener : copied) {
            try {
                listener.projectOpened(e);
            }
            catch (Exception exception) {
                logger.warn("Exception in a plugin(ProjectEventListener::projectOpened())");
                logger.warn("The listener = {}", (Object)listener);
                logger.error("error has occurred.", (Throwable)exception);
            }
        }
    }

    /**
     * Joins the view change dispatcher while the listener list is empty, so view callbacks start
     * before the first listener is stored. Null and duplicate listeners are not stored.
     */
    @Override
    public void addEntityEditListener(EntityEditListener listener) {
        if (this.entityEditListeners.isEmpty()) {
            ViewChangeDispatcher.getInstance().addListener(this);
        }
        if (listener != null && !this.entityEditListeners.contains(listener)) {
            this.entityEditListeners.add(listener);
        }
    }

    @Override
    public void removeEntityEditListener(EntityEditListener listener) {
        this.entityEditListeners.remove(listener);
    }

    /**
     * Converts every changed element before notifying, then reports them to each listener as about
     * to be deleted. It returns early on a null or empty array, or when no listener is registered.
     */
    @Override
    public void elementsChanged(UElement[] elems) {
        if (elems == null || elems.length == 0 || this.entityEditListeners.isEmpty()) {
            return;
        }
        IEntity[] entity = new IEntity[elems.length];
        for (int i = 0; i < entity.length; ++i) {
            entity[i] = ElementConverter.getInstance().toElement(elems[i]);
        }
        for (EntityEditListener listener : (List<EntityEditListener>)this.entityEditListeners) {
            try {
                listener.preDeleteEntity(entity);
            }
            catch (Exception e) {
                logger.warn("Exception in a plugin(EntityEditListener::preDeleteEntity())");
                logger.warn("The listener = {}", (Object)listener);
                logger.error("error has occurred.", (Throwable)e);
            }
        }
    }

    /**
     * Converts the presentations in one batch and hands the same converted set to each listener as
     * entities about to be deleted.
     */
    @Override
    public void presentationsChanged(IUPresentation[] targets) {
        if (targets == null || targets.length == 0) {
            return;
        }
        List entityList = ElementConverter.getInstance().convertPresentations(Arrays.asList(targets));
        for (EntityEditListener listener : (List<EntityEditListener>)this.entityEditListeners) {
            try {
                listener.preDeleteEntity((IEntity[])entityList.toArray(new IEntity[0]));
            }
            catch (Exception e) {
                logger.warn("Exception in a plugin(EntityEditListener::preDeleteEntity())");
                logger.warn("The listener = {}", (Object)listener);
                logger.error("error has occurred.", (Throwable)e);
            }
        }
    }

    /**
     * Reports a rename before it happens, passing the converted element and the new name to each
     * listener.
     */
    @Override
    public void elementChanged(UElement element, String newName) {
        if (this.entityEditListeners.isEmpty()) {
            return;
        }
        IElement entity = ElementConverter.getInstance().toElement(element);
        for (EntityEditListener listener : (List<EntityEditListener>)this.entityEditListeners) {
            try {
                listener.preRenameEntity(entity, newName);
            }
            catch (Exception e) {
                logger.warn("Exception in a plugin(EntityEditListener::preRenameEntity())");
                logger.warn("The listener = {}", (Object)listener);
                logger.error("error has occurred.", (Throwable)e);
            }
        }
    }

    /**
     * The finder records the match while findElements walks the store, so the array findElements
     * returns is not needed. Without an open project the error is logged and null is returned.
     */
    @Override
    public IEntity getEntity(String uuid) {
        try {
            EntityNameFinder finder = new EntityNameFinder(uuid);
            this.findElements(finder);
            return finder.getFoundEntity();
        }
        catch (ProjectNotFoundException e) {
            logger.error("error has occurred.", (Throwable)e);
            return null;
        }
    }

    /**
     * Reads the store from the project access object instead of getCurrentStore, so it needs an
     * open project there.
     */
    @Override
    public boolean isProjectModified() {
        JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        if (store.isModified()) {
            return true;
        }
        return false;
    }

    @Override
    public String getProjectPath() throws ProjectNotFoundException {
        JomtEntityStore store = this.getCurrentStore();
        if (store == null) {
            throw new ProjectNotFoundException();
        }
        return store.getFilePath();
    }

    @Override
    public String getAstahInstallPath() {
        return JomtUtilities.getInstalledPath();
    }

    /**
     * Source of truth for whether a project is open. Callers must handle the null it returns when
     * ProjectManager has no current project.
     */
    final JomtEntityStore getCurrentStore() {
        ProjectManager core = ProjectManager.getInstance();
        Project _project = core.getCurrentProject();
        if (_project == null) {
            return null;
        }
        return _project.doc;
    }

    /**
     * Does nothing without a project. An open transaction is aborted with warnings instead of
     * being committed. In API mode the store is cleared, the file lock released, the project
     * removed and shared caches reset. Otherwise the regular close command runs.
     */
    @Override
    public void close() {
        if (!this.hasProject()) {
            return;
        }
        if (TransactionManager.isInTransaction()) {
            logger.warn("Transaction should be committed before closing project.");
            TransactionManager.abortTransaction();
            logger.warn("The transaction was aborted.");
        }
        if (AppContext.isApiMode()) {
            this.getCurrentStore().clear();
            ProjectLockManager.getInstance().releaseLock();
            Project _project = AppContext.ProjectAccess.getCurrentProject();
            if (_project != null) {
                AppContext.ProjectAccess.removeProject(_project);
            }
            this.resetState();
        } else {
            Project _project = AppContext.ProjectAccess.getCurrentProject();
            ClosePrjCommand command = new ClosePrjCommand();
            command.setProject(_project);
            command.execute();
        }
    }

    /**
     * Clears the global UML helpers, profiles, user icons, primitives, element conversion cache
     * and other caches so that a following open starts clean. It also tells the API object the
     * project is closed, which needs a non-null API object.
     */
    public void resetState() {
        SimpleUmlUtil.clear();
        UMLProfileManager.instance().clearProfiles();
        MMUserIconManager.instance().clearUserIconInfo();
        JUPrimitive.clearPrimitive();
        ElementConverter.getInstance().clear();
        this.astahAPI.onProjectClosed();
        CacheUtil.clearAll();
    }

    @Override
    public boolean hasSameElement(String name) throws InvalidEditingException {
        return this.hasSameElement(name, null);
    }

    /**
     * An empty name returns false at once, while a null name reaches findElements and matches
     * every named element. Project models are skipped. Any remaining match throws nameDoubleError,
     * so a normal return is always false.
     */
    @Override
    public boolean hasSameElement(String name, Class metaClass) throws InvalidEditingException {
        if (name != null && name.isEmpty()) {
            return false;
        }
        ProjectAccessor projectAccessor;
        boolean result = false;
        try {
            // Goes through the accessor factory rather than this instance. Any failure to obtain
            // it is reported as a parameterError.
            projectAccessor = ProjectAccessorFactory.getProjectAccessor();
        }
        catch (Exception e) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        try {
            INamedElement[] elements = projectAccessor.findElements(IElement.class, name);
            if (elements.length > 0) {
                for (INamedElement element : elements) {
                    if (element instanceof IModel) continue;
                    // A null metaClass matches elements of any type.
                    if (metaClass != null && !metaClass.isInstance(element)) continue;
                    result = true;
                }
            }
        }
        catch (ProjectNotFoundException e) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        if (result) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        }
        return result;
    }
}
