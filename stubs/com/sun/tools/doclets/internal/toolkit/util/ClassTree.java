/*
 * Stand-in for the old standard doclet's com.sun.tools.doclets.internal.toolkit.util.ClassTree
 * (JDK 6/7 tools.jar, served by no registry): who extends and implements whom among the
 * documented classes.
 */
package com.sun.tools.doclets.internal.toolkit.util;

import com.sun.javadoc.ClassDoc;
import com.sun.tools.doclets.internal.toolkit.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The class hierarchy of the documented classes. */
public class ClassTree {

    private final Map<String, List<ClassDoc>> subclasses = new HashMap<>();
    private final Map<String, List<ClassDoc>> implementors = new HashMap<>();

    /**
     * @param configuration the run; its root gives the classes
     * @param noDeprecated leave deprecated classes out
     */
    public ClassTree(Configuration configuration, boolean noDeprecated) {
        for (ClassDoc cd : configuration.root.classes()) {
            if (noDeprecated && cd.tags("deprecated").length > 0) {
                continue;
            }
            ClassDoc sup = cd.superclass();
            if (sup != null && !cd.isInterface()) {
                add(subclasses, sup, cd);
            }
            ClassDoc[] ifs = cd.interfaces();
            for (int i = 0; ifs != null && i < ifs.length; i++) {
                add(cd.isInterface() ? subclasses : implementors, ifs[i], cd);
            }
        }
    }

    private static void add(Map<String, List<ClassDoc>> map, ClassDoc key, ClassDoc cd) {
        map.computeIfAbsent(key.qualifiedName(), k -> new ArrayList<>()).add(cd);
    }

    /** The direct subclasses of a class, or the direct subinterfaces of an interface. */
    public List<ClassDoc> subs(ClassDoc cd) {
        List<ClassDoc> l = subclasses.get(cd.qualifiedName());
        return l == null ? new ArrayList<>() : l;
    }

    /** The classes that directly implement an interface. */
    public List<ClassDoc> implementingclasses(ClassDoc cd) {
        List<ClassDoc> l = implementors.get(cd.qualifiedName());
        return l == null ? new ArrayList<>() : l;
    }
}
