/*
 * Stand-in for the old standard doclet's
 * com.sun.tools.doclets.internal.toolkit.util.DirectoryManager (JDK 6/7 tools.jar, served by no
 * registry): where the page of a package lies, as a URL path.
 */
package com.sun.tools.doclets.internal.toolkit.util;

import com.sun.javadoc.PackageDoc;

/** Maps packages to output directories. */
public class DirectoryManager {

    private DirectoryManager() {
    }

    /**
     * The directory of a package, with a trailing "/": "a/b/" for package a.b, "" for the unnamed
     * package.
     */
    public static String getDirectoryPath(PackageDoc pd) {
        return pd == null ? "" : getDirectoryPath(pd.name());
    }

    /**
     * The directory of a package name, with a trailing "/".
     */
    public static String getDirectoryPath(String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return "";
        }
        return packageName.replace('.', '/') + "/";
    }

    /**
     * The way back from the directory of a package to the output root: "../../" for a.b, "" for
     * the unnamed package.
     */
    public static String getRelativePath(String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : packageName.split("\\.")) {
            if (part.length() > 0) {
                sb.append("../");
            }
        }
        return sb.toString();
    }
}
