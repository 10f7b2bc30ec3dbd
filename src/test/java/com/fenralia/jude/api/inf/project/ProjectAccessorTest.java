package com.fenralia.jude.api.inf.project;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;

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
}
