package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import java.util.List;

/**
 * Applies rows of text (a classifier's attributes, supertypes, realized interfaces) to the model.
 * A classifier in a row is a path: its packages, then its name; it is looked for among the
 * classifiers being defined, then in the store, and may be created in the project model.
 */
public abstract class ClassifierSyncBase {
    /** the rows to apply. */
    public RowGroups rowGroups;
    /** the element the rows are applied to. */
    protected final UModelElement element;

    public ClassifierSyncBase(UModelElement element, RowGroups groups) {
        this.element = element;
        this.rowGroups = groups;
    }

    /** Applies the rows to the element in the store. */
    public abstract void applyToStore(JomtEntityStore store, List list);

    /**
     * Applies an attribute row: the cell at the index holds "name" or "name : Type"; the attribute
     * gets the name, and the type when the store or the list holds a classifier of that path.
     */
    public void applyRow(JomtEntityStore store, List list, String[] values, int index) {
        // A null row, an index past its end, or an element that is not an attribute leaves the
        // model unchanged.
        if (values == null || index >= values.length || !(element instanceof UAttribute)) {
            return;
        }
        String cell = values[index];
        // Only the first colon splits the cell. "a : pkg::T" gives the name "a" and the type path
        // [pkg, T], because the "::" comes after that first colon.
        int colon = cell.indexOf(':');
        SimpleAttribute attribute = new SimpleAttribute(store, (UAttribute) element);
        attribute.setName((colon == -1 ? cell : cell.substring(0, colon)).trim());
        if (colon != -1) {
            // Types are only looked up, never created (create is false). An unknown type leaves
            // the attribute's type as it was.
            UClassifier type = resolveClassifier(store, list, cell.substring(colon + 1).trim().split("::"), false);
            if (type != null) {
                attribute.setType(type);
            }
        }
    }

    /** The classifier of the path, among the list first, then in the store; null when none. */
    public UClassifier lookupClassifier(JomtEntityStore store, List list, String[] path) {
        // An empty or null path gives null before the list is read.
        if (path == null || path.length == 0) {
            return null;
        }
        // The list is searched first, so classifiers being defined win over stored ones of the
        // same path.
        for (Object o : list) {
            if (matches(o, path)) {
                return (UClassifier) o;
            }
        }
        for (Object o : store.getAllEntities()) {
            if (matches(o, path)) {
                return (UClassifier) o;
            }
        }
        return null;
    }

    /**
     * The classifier of the path; when there is none and create is set, a classifier of that name
     * is made in the project model and added to the list.
     */
    public UClassifier resolveClassifier(JomtEntityStore store, List list, String[] path, boolean create) {
        UClassifier classifier = lookupClassifier(store, list, path);
        // A new classifier goes straight into the project model, named by the last part of the
        // path, and its packages are not made. Adding it to the list lets later rows find it.
        if (classifier == null && create && path != null && path.length > 0) {
            UPackage model = (UPackage) store.lookup("ProjectModel");
            classifier = new SimpleClassifier(store).createClassifier(model, path[path.length - 1]);
            list.add(classifier);
        }
        return classifier;
    }

    private static boolean matches(Object o, String[] path) {
        if (!(o instanceof UClassifier)) {
            return false;
        }
        UClassifier c = (UClassifier) o;
        // The names are compared before the costlier full-name check.
        if (!path[path.length - 1].equals(c.getNameString())) {
            return false;
        }
        // A one-part path matches the first classifier of that name in any package. Longer paths
        // must equal the full name without root: [pkg, T] matches pkg::T.
        return path.length == 1 || String.join("::", path).equals(c.getFullNameWithoutRoot("::"));
    }
}
