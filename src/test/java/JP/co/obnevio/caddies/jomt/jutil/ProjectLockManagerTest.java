/*
 * Uses two ProjectLockManager instances on one project file. The first's lock creates a lock file
 * beside the project, the second gets LOCKED_BY_OTHER until the lock is released, and a file that
 * cannot be written gives NOT_WRITABLE.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectLockManagerTest {

    @Test
    void aLockedProjectIsRefusedToOthersUntilReleased(@TempDir Path dir) throws Exception {
        String path = Files.createFile(dir.resolve("model.prj")).toString();
        ProjectLockManager mine = new ProjectLockManager();
        ProjectLockManager other = new ProjectLockManager();

        assertEquals(ProjectLockManager.OK, mine.tryLock(path, true));
        assertTrue(ProjectLockManager.lockFileOf(path).exists());
        assertEquals(ProjectLockManager.OK, mine.checkLock(path, false));
        assertEquals(ProjectLockManager.LOCKED_BY_OTHER, other.checkLock(path, false));
        // With true as the second argument, the other instance's check returns OK even though the
        // project is locked.
        assertEquals(ProjectLockManager.OK, other.checkLock(path, true));
        assertEquals(ProjectLockManager.LOCKED_BY_OTHER, other.tryLock(path, true));

        mine.releaseLock();
        assertFalse(ProjectLockManager.lockFileOf(path).exists());
        // Once released, the other instance can take the lock; it releases the lock again before
        // the test ends.
        assertEquals(ProjectLockManager.OK, other.tryLock(path, true));
        other.releaseLock();
    }

    @Test
    void aReadOnlyFileCannotBeLocked(@TempDir Path dir) throws Exception {
        File file = Files.createFile(dir.resolve("ro.prj")).toFile();
        file.setWritable(false);
        if (file.canWrite()) {
            return; // running with rights that ignore the flag
        }
        // The project file is read-only, so the lock is refused with NOT_WRITABLE.
        assertEquals(ProjectLockManager.NOT_WRITABLE, new ProjectLockManager().tryLock(file.getPath(), false));
    }
}
