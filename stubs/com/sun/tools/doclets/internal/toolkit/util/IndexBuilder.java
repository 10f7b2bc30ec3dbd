/*
 * Stand-in for the old standard doclet's com.sun.tools.doclets.internal.toolkit.util.IndexBuilder
 * (JDK 6/7 tools.jar, served by no registry): the documented elements grouped by their first
 * letter.
 */
package com.sun.tools.doclets.internal.toolkit.util;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.RootDoc;
import com.sun.tools.doclets.internal.toolkit.Configuration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups elements by the upper-case first character of their name, each group sorted by name.
 */
public class IndexBuilder {

    /** The groups, by first character. */
    protected final Map<Character, List<Doc>> indexmap = new TreeMap<>();

    /** Leave deprecated elements out. */
    protected final boolean noDeprecated;

    /** Index classes only, no members. */
    protected final boolean classesOnly;

    /** The run. */
    protected final Configuration configuration;

    /**
     * @param configuration the run; its root gives the elements
     * @param noDeprecated leave deprecated elements out
     * @param classesOnly index the classes only, without their members
     */
    public IndexBuilder(Configuration configuration, boolean noDeprecated, boolean classesOnly) {
        this.configuration = configuration;
        this.noDeprecated = noDeprecated;
        this.classesOnly = classesOnly;
        buildIndex(configuration.root);
        Comparator<Doc> byName = Comparator.comparing((Doc d) -> d.name().toLowerCase())
                .thenComparing(Doc::name);
        for (List<Doc> l : indexmap.values()) {
            l.sort(byName);
        }
    }

    /**
     * Puts the elements of the run into the index: the classes, and their members unless
     * classesOnly.
     */
    protected void buildIndex(RootDoc root) {
        ClassDoc[] classes = root.classes();
        adjustIndexMap(classes);
        if (!classesOnly) {
            for (ClassDoc cd : classes) {
                if (shouldAddToIndexMap(cd)) {
                    adjustIndexMap(cd.fields());
                    adjustIndexMap(cd.methods());
                    adjustIndexMap(cd.constructors());
                }
            }
        }
    }

    /** Adds each named element that is to be documented to its group. */
    protected void adjustIndexMap(Doc[] elements) {
        for (Doc d : elements) {
            if (!shouldAddToIndexMap(d)) {
                continue;
            }
            String name = d.name();
            char ch = (name == null || name.length() == 0) ? '*' : Character.toUpperCase(name.charAt(0));
            indexmap.computeIfAbsent(ch, k -> new ArrayList<>()).add(d);
        }
    }

    /** Whether an element goes into the index. */
    protected boolean shouldAddToIndexMap(Doc element) {
        return !(noDeprecated && element.tags("deprecated").length > 0);
    }

    /** The first characters, in order. */
    public Object[] elements() {
        return indexmap.keySet().toArray();
    }

    /** The elements of a group, or null when there is none. */
    public List<Doc> getMemberList(Character index) {
        return indexmap.get(index);
    }
}
