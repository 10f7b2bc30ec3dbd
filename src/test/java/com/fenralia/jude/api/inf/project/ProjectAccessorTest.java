/*
 * Drives the project accessor API against real files in a temporary folder: opening a missing
 * file, creating a project and adding elements through the activity diagram editor, creating from
 * a built-in template, adding and removing a reference project, merging, listening for a rename
 * and opening from a stream. The library helper saves a small project holding one class, which
 * several tests reference, merge or open and then look up by name. ProjectManager holds the
 * current project globally, so the first two tests remember it and set it back in a finally block,
 * while the others close the project they created.
 */
package com.fenralia.jude.api.inf.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;
import com.fenralia.jude.api.inf.editor.ActivityDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.exception.LicenseNotFoundException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import JP.co.obnevio.caddies.jomt.jutil.DefaultModelBuilder;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import com.fenralia.jude.api.inf.model.IAction;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectAccessorTest {

    @Test
    void refusesMissingFilesAndCallsWithoutProject(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        Project open = ProjectManager.getCurrentProject();
        // Clearing the current project makes the accessor start with none, so the calls below
        // cannot succeed on a project left by another test.
        ProjectManager.setProject(null);
        try {
            // A path that does not exist is refused, and the failed open leaves no project behind.
            assertThrows(ProjectNotFoundException.class, () -> accessor.open(dir.resolve("missing.asta").toString()));
            assertFalse(accessor.hasProject());
            assertThrows(ProjectNotFoundException.class, accessor::getProject);
        } finally {
            ProjectManager.setProject(open);
        }
    }

    @Test
    void createdProjectIsQueriedAndClosedButNotSavedUnlicensed(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        Project open = ProjectManager.getCurrentProject();
        try {
            accessor.create(dir.resolve("new.asta").toString());
            ActivityDiagramEditor editor = accessor.getDiagramEditorFactory().getActivityDiagramEditor();
            // The diagram and the action are both created between beginTransaction and
            // endTransaction, before any query runs.
            TransactionManager.beginTransaction();
            IActivityDiagram diagram = editor.createActivityDiagram(accessor.getProject(), "Flow");
            editor.createAction("Work", new Point2D.Double(10, 10));
            TransactionManager.endTransaction();

            // findElements filters by type and, when a name is given, by name too: the new diagram
            // is found for Flow, and the only action is named Work.
            assertArrayEquals(new INamedElement[] {diagram}, accessor.findElements(IDiagram.class, "Flow"));
            assertEquals("Work", accessor.findElements(IAction.class)[0].getName());
            // Without a license, saving is refused, but closing still works and leaves no project
            // open.
            assertThrows(LicenseNotFoundException.class, accessor::save);
            accessor.close();
            assertFalse(accessor.hasProject());
        } finally {
            ProjectManager.setProject(open);
        }
    }

    @Test
    void projectCreatedFromABuiltInTemplateHoldsItsLanguage(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        // The second argument names a built-in template; the new project is expected to hold
        // exactly one element called String and a model found under the name java.
        accessor.create(dir.resolve("java.asta").toString(), "Java5.asta");
        assertEquals(1, accessor.findElements(INamedElement.class, "String").length);
        assertNotNull(ProjectManager.getCurrentProject().doc.lookup("java"));
        accessor.close();
    }

    @Test
    void theLastReferenceProjectIsRemovedWithItsModels(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        String library = library(dir);
        accessor.create(dir.resolve("main.asta").toString());
        // Adding the library as a reference makes Widget visible to findElements; removing the
        // only reference is expected to drop both its path and its models.
        accessor.addReferenceProject(library);
        assertEquals(1, accessor.findElements(IClass.class, "Widget").length);
        accessor.removeReferenceProject(library);
        assertEquals(0, accessor.getReferenceProjectPaths().length);
        assertEquals(0, accessor.findElements(IClass.class, "Widget").length);
        accessor.close();
    }

    @Test
    void easyMergeTakesTheFilesModelsIn(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        String library = library(dir);
        accessor.create(dir.resolve("main.asta").toString());
        accessor.easyMerge(library, false);
        assertEquals(1, accessor.findElements(IClass.class, "Widget").length);
        accessor.close();
    }

    @Test
    void aMergedProjectStillTellsItsListenersItsNewName(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        List<Object> names = new ArrayList<>();
        // One local class serves as both listener types so it can be registered once; only
        // property changes are recorded, by their new value, and the three project callbacks
        // ignore their events.
        class Names implements ProjectEventListener, PropertyChangeListener {
            public void projectOpened(ProjectEvent e) {}
            public void projectClosed(ProjectEvent e) {}
            public void projectChanged(ProjectEvent e) {}
            public void propertyChange(PropertyChangeEvent e) { names.add(e.getNewValue()); }
        }
        Names listener = new Names();
        accessor.create(dir.resolve("main.asta").toString());
        accessor.addProjectEventListener(listener);
        try {
            accessor.easyMerge(library(dir), false);
            String renamed = dir.resolve("renamed.asta").toString();
            ProjectManager.getCurrentProject().doc.saveAs(renamed);
            // Saving under a new name after the merge must reach the listener exactly once,
            // carrying the new path.
            assertEquals(List.of(renamed), names);
        } finally {
            accessor.removeProjectEventListener(listener);
            accessor.close();
        }
    }

    @Test
    void aProgramWithoutTheWindowOpensAProjectFromAStream(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        // The stream is closed as soon as open returns, so the lookup below shows that open read
        // everything it needed.
        try (InputStream in = Files.newInputStream(Path.of(library(dir)))) {
            accessor.open(in);
        }
        assertEquals(1, accessor.findElements(IClass.class, "Widget").length);
        accessor.close();
    }

    /** A project file holding the class Widget in the package lib. */
    private static String library(Path dir) throws Exception {
        // Builds the default model in a fresh store, creates package lib and class Widget in a
        // committed transaction, then saves the store as library.asta in the given folder and
        // returns that path.
        JomtEntityStore store = new JomtEntityStore();
        DefaultModelBuilder.createDefaultModel(store, false);
        store.beginTransaction();
        ClassifierFactory.createClass(store, new SimplePackage(store).createPackage(ERModelManager.getProjectModel(store), "lib"), "Widget");
        store.commitTransaction();
        String path = dir.resolve("library.asta").toString();
        store.saveAs(path);
        return path;
    }
}
