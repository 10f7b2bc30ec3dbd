/*
 * The entry point for a project: opening, creating and saving it, managing reference projects,
 * merging and comparing, searching elements, XMI import and export, version queries, listeners,
 * and access to the transaction manager, editor factories and view manager.
 * ProjectNotFoundException is unchecked, so its place in the throws clauses only documents it and
 * callers are not forced to catch it.
 */
package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.editor.IDiagramEditorFactory;
import com.fenralia.jude.api.inf.editor.IModelEditorFactory;
import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.exception.LicenseNotFoundException;
import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectLockedException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.view.IViewManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens, creates, saves and searches a project; the root of the API.
 */
public interface ProjectAccessor {

    /**
     * Lets a caller check for an open project before calling the methods that throw
     * ProjectNotFoundException without one.
     */
    boolean hasProject();

    void open(String filePath) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException;

    /**
     * The path overloads add ignoreLock, then savePath and useHttpProxy; ignoreLock decides
     * whether a lock held by another user raises ProjectLockedException.
     */
    void open(String filePath, boolean ignoreLock) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException;

    void open(String filePath, boolean ignoreLock, boolean savePath, boolean useHttpProxy) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException;

    /**
     * Opens from a stream instead of a file path and declares the same exceptions as the path
     * form.
     */
    void open(InputStream stream) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException;

    void open(InputStream stream, boolean ignoreLock) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException;

    void create() throws IOException;

    void create(String projectFilePath) throws IOException;

    void create(String projectFilePath, boolean useHttpProxy) throws IOException;

    /**
     * The template forms build the project from a template file, so they can also throw
     * ProjectNotFoundException.
     */
    void create(String projectFilePath, String templateFilePath) throws IOException, ProjectNotFoundException;

    void create(String projectFilePath, String templateFilePath, boolean useHttpProxy) throws IOException, ProjectNotFoundException;

    void save() throws LicenseNotFoundException, ProjectNotFoundException, IOException, ProjectLockedException;

    void saveAs(String projectFilePath) throws LicenseNotFoundException, ProjectNotFoundException, IOException, ProjectLockedException;

    /**
     * The reference project methods name each project by its file path; changeReferenceProject
     * swaps one path for another.
     */
    void addReferenceProject(String filePath) throws ProjectNotFoundException, InvalidEditingException;

    void removeReferenceProject(String filePath) throws ProjectNotFoundException, InvalidEditingException;

    void updateReferenceProject(String filePath) throws ProjectNotFoundException, InvalidEditingException;

    void clearReferenceProject(String filePath) throws ProjectNotFoundException, InvalidEditingException;

    void changeReferenceProject(String before, String after) throws ProjectNotFoundException, InvalidEditingException;

    String[] getReferenceProjectPaths() throws ProjectNotFoundException;

    int getReferenceProjectStatus(String filePath) throws ProjectNotFoundException;

    void easyMerge(String filePath, boolean showDialog) throws ProjectNotFoundException, InvalidEditingException;

    void easyCompare(String targetFilePath) throws ProjectNotFoundException, InvalidEditingException, InvalidUsingException;

    /**
     * ITransactionManager holds begin, end and abort for the edits made through the factories
     * below.
     */
    ITransactionManager getTransactionManager();

    IModelEditorFactory getModelEditorFactory();

    IDiagramEditorFactory getDiagramEditorFactory();

    /**
     * findElements narrows by meta class and name, by meta class alone, or by a ModelFinder whose
     * isTarget picks each returned element.
     */
    INamedElement[] findElements(Class metaClass, String name) throws ProjectNotFoundException;

    INamedElement[] findElements(Class metaClass) throws ProjectNotFoundException;

    INamedElement[] findElements(ModelFinder finder) throws ProjectNotFoundException;

    /**
     * getCurrentProject and getProject both return the root model.
     */
    IModel getCurrentProject() throws ProjectNotFoundException;

    IModel getProject() throws ProjectNotFoundException;

    void validateProject() throws ProjectNotFoundException, InvalidEditingException;

    void importXMI(String filePath) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, InvalidUsingException;

    void importXMI(String filePath, boolean useHttpProxy) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, InvalidUsingException;

    void exportXMI(String filePath) throws LicenseNotFoundException, ProjectNotFoundException, IOException, InvalidUsingException;

    /**
     * Among the version queries, only getProjectModelVersion, which reads the open project,
     * declares ProjectNotFoundException.
     */
    int getAstahAPIModelVersion();

    String getAstahAPIVersion();

    String getAstahEdition();

    int getAstahModelVersion();

    String getAstahVersion();

    int getProjectModelVersion() throws ProjectNotFoundException;

    IViewManager getViewManager() throws InvalidUsingException;

    void addProjectEventListener(ProjectEventListener listener);

    void removeProjectEventListener(ProjectEventListener listener);

    void addEntityEditListener(EntityEditListener listener);

    void removeEntityEditListener(EntityEditListener listener);

    /**
     * Looks up an entity, a model element or a presentation, by its id string.
     */
    IEntity getEntity(String uuid);

    boolean isProjectModified();

    String getProjectPath() throws ProjectNotFoundException;

    String getAstahInstallPath();

    void close();

    /**
     * Checks for an element with the given name, optionally limited to a meta class.
     */
    boolean hasSameElement(String name) throws InvalidEditingException;

    boolean hasSameElement(String name, Class metaClass) throws InvalidEditingException;
}
