/*
 * Stand-in for the old standard doclet's com.sun.tools.doclets.internal.toolkit.util.SourcePath
 * (JDK 6/7 tools.jar, served by no registry): the directories of a source path.
 */
package com.sun.tools.doclets.internal.toolkit.util;

import java.io.File;

/** A list of source directories, searched in order. */
public class SourcePath {

    private final File[] dirs;

    /**
     * @param pathstr directories separated by the platform's path separator
     */
    public SourcePath(String pathstr) {
        String[] parts = (pathstr == null || pathstr.length() == 0 ? "." : pathstr)
                .split(File.pathSeparator);
        dirs = new File[parts.length];
        for (int i = 0; i < parts.length; i++) {
            dirs[i] = new File(parts[i].length() == 0 ? "." : parts[i]);
        }
    }

    /**
     * The first directory named so below one of the source directories, or null.
     */
    public File getDirectory(String name) {
        for (File dir : dirs) {
            File d = new File(dir, name);
            if (d.isDirectory()) {
                return d;
            }
        }
        return null;
    }
}
