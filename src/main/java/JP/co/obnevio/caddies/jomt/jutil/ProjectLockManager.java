package JP.co.obnevio.caddies.jomt.jutil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The lock of the open project file: a lock file beside the project ("&lt;file&gt;.lock")
 * that names its owner and is held locked while the project is open.
 */
public class ProjectLockManager {

    /** Lock results: taken, file in use by another program, file not writable, locked by another user. */
    public static final int OK = 0;
    public static final int IN_USE = 1;
    public static final int NOT_WRITABLE = 2;
    public static final int LOCKED_BY_OTHER = 3;

    private static final Logger logger = LoggerFactory.getLogger(ProjectLockManager.class);

    private static final ProjectLockManager instance = new ProjectLockManager();

    private File lockFile;
    private RandomAccessFile lockAccess;
    private FileLock lock;

    ProjectLockManager() {
    }

    public static ProjectLockManager getInstance() {
        return instance;
    }

    /**
     * "/p/a.juth" has the lock file "/p/a.juth.lock".
     */
    static File lockFileOf(String path) {
        return new File(path + ".lock");
    }

    /**
     * "user@host"; "localhost" when the host name cannot be found.
     */
    static String owner() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            host = "localhost";
        }
        return System.getProperty("user.name") + "@" + host;
    }

    private boolean ownsLockOf(String path) {
        // Only one lock is held at a time; a path counts as owned only when its lock file is the
        // one held.
        return lock != null && lockFile.equals(lockFileOf(path));
    }

    /** Whether another user holds the lock of the file (0: free, 3: locked); a read-only open ignores it. */
    public synchronized int checkLock(String path, boolean readOnly) {
        if (readOnly || ownsLockOf(path)) {
            return OK;
        }
        // Only the lock file's existence is checked; its contents are not read.
        return lockFileOf(path).exists() ? LOCKED_BY_OTHER : OK;
    }

    /**
     * Takes the lock of the file, giving up the lock held on another file. Without exclusive only
     * the file's write access is checked.
     */
    public synchronized int tryLock(String path, boolean exclusive) {
        File file = new File(path);
        // A file that does not exist yet passes, so a new project can be locked.
        if (file.exists() && !file.canWrite()) {
            return NOT_WRITABLE;
        }
        if (ownsLockOf(path)) {
            return OK;
        }
        // The lock on any other file is given up before going further, even when this call returns
        // without a lock.
        releaseLock();
        if (!exclusive) {
            return OK;
        }
        File target = lockFileOf(path);
        // A lock file that is not ours means another holder.
        if (target.exists()) {
            return LOCKED_BY_OTHER;
        }
        try {
            RandomAccessFile access = new RandomAccessFile(target, "rw");
            FileChannel channel = access.getChannel();
            // tryLock gives null when another program holds the lock; the file is then closed and
            // no field changes.
            FileLock taken = channel.tryLock();
            if (taken == null) {
                access.close();
                return IN_USE;
            }
            // The owner is written into the lock file. The file and lock stay open in the fields
            // until releaseLock, as closing the channel would end the lock.
            access.write(owner().getBytes(StandardCharsets.UTF_8));
            lockFile = target;
            lockAccess = access;
            lock = taken;
            return OK;
        } catch (IOException e) {
            logger.warn("project file could not be locked: " + path, e);
            return NOT_WRITABLE;
        }
    }

    /** Gives the lock up and removes the lock file. */
    public synchronized void releaseLock() {
        if (lock == null) {
            return;
        }
        try {
            // Release, close and delete, in that order. The fields are cleared even when a step
            // fails, so a later tryLock starts with no lock held.
            lock.release();
            lockAccess.close();
            Files.deleteIfExists(lockFile.toPath());
        } catch (IOException e) {
            logger.warn("project lock could not be released: " + lockFile, e);
        }
        lock = null;
        lockAccess = null;
        lockFile = null;
    }
}
