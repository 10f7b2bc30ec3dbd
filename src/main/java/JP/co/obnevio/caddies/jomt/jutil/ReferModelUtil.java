package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.io.File;

/**
 * The reference projects of a project, kept as tagged values of its project model: their number
 * (jude.ref_prj.num) and per index i the path (jude.ref_prj.path.i, relative to the project's
 * folder or absolute) and the time stamp of the last merge (jude.ref_prj.timestamp.i).
 */
public class ReferModelUtil {

    /** Reference project states for the API: up to date, changed since the merge, missing, older. */
    public static final int FILE_UP_TO_DATE = 0;
    public static final int FILE_UPDATED = 1;
    public static final int FILE_NOT_FOUND = 2;
    public static final int FILE_OLDER = 3;

    private ReferModelUtil() {
    }

    private static String value(UModel model, String tag) {
        UTaggedValue value = model == null ? null : model.getTaggedValue(tag);
        // Null when the model, the tag or its value is missing.
        return value == null || value.getValue() == null ? null : value.getValue().getBody();
    }

    public static int getReferFileNumber(UModel model) {
        try {
            // A missing or non-numeric count reads as 0.
            return Integer.parseInt(value(model, "jude.ref_prj.num").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The number of reference projects of the current project. */
    public static int getReferFileNumber() {
        return getReferFileNumber(ERModelManager.getProjectModel());
    }

    public static String[] getAllReferedFilePaths(UModel model) {
        // Indexes run from 0 to the count minus 1. A missing path entry stays null in the array.
        String[] paths = new String[getReferFileNumber(model)];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = value(model, "jude.ref_prj.path." + i);
        }
        return paths;
    }

    public static String[] getAllReferedFilePaths() {
        return getAllReferedFilePaths(ERModelManager.getProjectModel());
    }

    /** The index of the reference project at that path (relative or absolute), or -1. */
    public static int getReferedFilePathIndex(String path) {
        // Both sides are made absolute before the string comparison, so "lib/a.juth" matches its
        // absolute form when the project lies in the folder above lib.
        String target = checkAbsolutePath(path).getPath();
        String[] paths = getAllReferedFilePaths();
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] != null && checkAbsolutePath(paths[i]).getPath().equals(target)) {
                return i;
            }
        }
        return -1;
    }

    /** The time stamp of the last merge of the reference project of that index (0 if none). */
    public static long getMergedTimeStamp(int index) {
        try {
            // A missing or non-numeric stamp reads as 0.
            return Long.parseLong(value(ERModelManager.getProjectModel(), "jude.ref_prj.timestamp." + index).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The time stamp of the project file (its last modification), -1 when it is missing. The
     * projects keep no other time, so the built-in time is the file's time as well.
     */
    public static long getProjectTimeStampValue(String path, boolean builtinTime) {
        File file = checkAbsolutePath(path);
        return file.exists() ? file.lastModified() : -1;
    }

    /**
     * merged 1000 and current 1500 give FILE_UPDATED, current 800 gives FILE_OLDER. A negative
     * current gives FILE_NOT_FOUND whatever merged is.
     */
    public static int getFileStateForAPI(long merged, long current) {
        if (current < 0) {
            return FILE_NOT_FOUND;
        }
        if (current == merged) {
            return FILE_UP_TO_DATE;
        }
        return current > merged ? FILE_UPDATED : FILE_OLDER;
    }

    public static boolean isAbsoluteFilePath(String path) {
        return new File(path).isAbsolute();
    }

    /** The folder of the current project's file, or the current folder. */
    static File baseFolder() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        String file = project == null || project.doc == null ? null : project.doc.getFilePath();
        // A project with no file path falls back to the current folder.
        File parent = file == null ? null : new File(file).getAbsoluteFile().getParentFile();
        return parent != null ? parent : new File(AppContext.getCurrentDirectory());
    }

    /** The path as a file, relative paths taken from the current project's folder. */
    public static File checkAbsolutePath(String path) {
        File file = new File(path);
        // A relative path is taken from the project's folder.
        return file.isAbsolute() ? file : new File(baseFolder(), path).getAbsoluteFile();
    }

    public static String convertRelativeToAbsolute(String path) {
        return checkAbsolutePath(path).getPath();
    }

    /** The path relative to the current project's folder where it lies below it, else as given. */
    public static String convertAbsoluteToRelative(String path) {
        // The separator is appended so that "/p/ab/x" is not taken as lying below "/p/a". With
        // base "/p/", "/p/lib/x.juth" gives "lib/x.juth"; other paths are returned unchanged.
        String base = baseFolder().getAbsolutePath() + File.separator;
        return path.startsWith(base) ? path.substring(base.length()) : path;
    }
}
