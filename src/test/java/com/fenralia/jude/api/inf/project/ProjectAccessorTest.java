package com.fenralia.jude.api.inf.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;
import com.fenralia.jude.api.inf.editor.ActivityDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.exception.LicenseNotFoundException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IAction;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;

import java.awt.geom.Point2D;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectAccessorTest {

    @Test
    void refusesMissingFilesAndCallsWithoutProject(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        Project open = ProjectManager.getCurrentProject();
        ProjectManager.setProject(null);
        try {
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
            TransactionManager.beginTransaction();
            IActivityDiagram diagram = editor.createActivityDiagram(accessor.getProject(), "Flow");
            editor.createAction("Work", new Point2D.Double(10, 10));
            TransactionManager.endTransaction();

            assertArrayEquals(new INamedElement[] {diagram}, accessor.findElements(IDiagram.class, "Flow"));
            assertEquals("Work", accessor.findElements(IAction.class)[0].getName());
            assertThrows(LicenseNotFoundException.class, accessor::save);
            accessor.close();
            assertFalse(accessor.hasProject());
        } finally {
            ProjectManager.setProject(open);
        }
    }
}
