package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Finds the parts of a project's model: the project model (the root entry "ProjectModel"), the
 * ER model in it (flagged by its ER model tag) with its data type and domain models, the diagrams and
 * packages, and the elements by id or by full name. The methods without a store or root work on
 * the current project. Its one instance tells its observers when the models were changed.
 */
public class ERModelManager extends Observable {

    public static final String PROJECT_MODEL = "ProjectModel";

    /**
     * The one instance, made when the class loads; views observe it.
     */
    private static final ERModelManager INSTANCE = new ERModelManager();

    /** The manager the views observe to learn that the profiles or the models were changed. */
    public static ERModelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Public so callers outside the class can mark a change before notifyObservers; Observable
     * keeps setChanged protected.
     */
    public void setChanged() {
        super.setChanged();
    }

    /** A style of the current project (its project model's); null where it has none. */
    public String getStyleMapFromKey(String key) {
        // Null when there is no current project.
        UModel model = getProjectModel();
        return model == null ? null : model.getStyleMapFromKey(key);
    }

    // --- the current project ------------------------------------------------------------------

    public static JomtEntityStore getEntityStore() {
        // With no current project this is null. Every method that works on the current project
        // then finds nothing, null or empty.
        Project p = ProjectManager.getCurrentProject();
        return p == null ? null : p.doc;
    }

    static EntityRoot currentRoot() {
        EntityStore store = getEntityStore();
        return store == null ? null : store.getEntityRoot();
    }

    /**
     * Anything that is neither a root nor a store, null included, stands for the current project's
     * root.
     */
    static EntityRoot rootOf(Object o) {
        if (o instanceof EntityRoot) {
            return (EntityRoot) o;
        }
        if (o instanceof EntityStore) {
            return ((EntityStore) o).getEntityRoot();
        }
        return currentRoot();
    }

    /**
     * An iterator is used as given, and the caller consumes it. Without a root, the result is an
     * empty iterator.
     */
    static Iterator iteratorOf(Object o) {
        if (o instanceof Iterator) {
            return (Iterator) o;
        }
        EntityRoot root = rootOf(o);
        return root == null ? new ArrayList().iterator() : root.entityIterator();
    }

    // --- models -------------------------------------------------------------------------------

    public static UModel getRootModelOf(EntityRoot root) {
        // The cast requires the "ProjectModel" entry to be a UModel.
        return root == null ? null : (UModel) root.getEntry(PROJECT_MODEL);
    }

    public static UModel getModel(Object storeOrRoot) {
        // A null argument, or any object other than a root or store, gives the current project's
        // model.
        return getRootModelOf(rootOf(storeOrRoot));
    }

    public static UModel getProjectModel(EntityStore store) {
        return getModel(store);
    }

    public static UModel getProjectModel() {
        return getRootModelOf(currentRoot());
    }

    /** The outermost namespace of an element; of an entity root or store, its project model. */
    public static UModel getModelOf(Object element) {
        // For a root, a store, null or anything else, this returns getModel's answer.
        if (!(element instanceof UModelElement)) {
            return getModel(element);
        }
        UModelElement e = (UModelElement) element;
        UModel result = null;
        // Walks out to the top, so the outermost model wins over nearer ones. The result is null
        // when no model is on the chain.
        while (e != null) {
            if (e instanceof UModel) {
                result = (UModel) e;
            }
            e = e.getNamespace();
        }
        return result;
    }

    /** The ER model of the project: the model in it tagged as ER model. */
    public static UPackage getERModel(Object storeOrModel) {
        // A model is taken as the project itself, an element by its outermost model, and anything
        // else by its store, root or the current project.
        UModel project = storeOrModel instanceof UModel ? (UModel) storeOrModel
                : storeOrModel instanceof UModelElement ? getModelOf(storeOrModel) : getModel(storeOrModel);
        if (project == null) {
            return null;
        }
        // The project model may itself be the ER model. Otherwise only the models it directly owns
        // are searched, and the first tagged one wins.
        if (TaggedValueUtil.isErModel(project)) {
            return project;
        }
        for (Iterator it = project.getOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UModel && TaggedValueUtil.isErModel((UModel) o)) {
                return (UModel) o;
            }
        }
        return null;
    }

    /** The root model of the current project, which the project tree shows as its root. */
    public static UPackage getERModel() {
        // Unlike getERModel(Object), this returns the project model whether or not it is tagged as
        // ER model.
        return getProjectModel();
    }

    /** The model of the ER data types of the store's or the root's project; null where it has none. */
    public static UModel getDataTypeModel(Object storeOrRoot) {
        UPackage er = getERModel(storeOrRoot);
        // Null where there is no ER model or it holds no data type model.
        return er instanceof UModel ? TaggedValueUtil.findErModel((UModel) er) : null;
    }

    /** The model of the ER data types. */
    public static UPackage getDataTypePackage() {
        // Always the current project's.
        UPackage er = getERModel(getEntityStore());
        return er instanceof UModel ? TaggedValueUtil.findErModel((UModel) er) : null;
    }

    /*
     * The packages a project holds that the system makes, not the user (a traceability map takes
     * none of them as its root): the ER model, its data types and its domains, and the profile of
     * the stereotypes, which is kept beside the model.
     */

    /** The ER data types, which the system provides (as TaggedValueUtil.isSystemClassifier). */
    public static UPackage getSystemPackage() {
        return getDataTypePackage();
    }

    /** The ER model, which holds the data types and domains. */
    public static UPackage getLibraryPackage() {
        return getERModel(getEntityStore());
    }

    /** The profile the project's stereotypes are defined in. */
    public static Object getProfilePackage() {
        EntityStore store = getEntityStore();
        // Looked up in the store by that entry name; null without a current project.
        return store == null ? null : store.lookup("jude.profiles");
    }

    /** The ER domains, which stand behind attributes (as TaggedValueUtil.isHiddenClassifier). */
    public static UPackage getHiddenPackage() {
        UPackage er = getERModel(getEntityStore());
        // Null where there is no ER model or it holds no domain model.
        return er instanceof UModel ? TaggedValueUtil.findErDomainModel((UModel) er) : null;
    }

    /**
     * The data type that new domains are made after (their domain type and length): the one the
     * data type template marks as default.
     */
    public static UClassifier getDomainTemplate() {
        ERDataTypeProperty property = ERDataTypeProperty.getInstance();
        String[] items = property.getDataTypeItems(property.getTemplateName());
        // The first item marked default wins. The result is null when the template lists no items
        // or marks none as default.
        for (int i = 0; items != null && i < items.length; i++) {
            if (property.isDefault(items[i])) {
                return ERUtilities.getERDataType(property.getLabel(items[i]));
            }
        }
        return null;
    }

    /** The package a new element next to the given one goes into: its own, else the project model. */
    public static UPackage getDefaultPackage(UModelElement element) {
        // Starts with the element itself, so a package gives itself. The fallback is the current
        // project's model, not necessarily the element's.
        for (UModelElement e = element; e != null; e = e.getNamespace()) {
            if (e instanceof UPackage) {
                return (UPackage) e;
            }
        }
        return getProjectModel();
    }

    /** The namespace for a new element next to the given one: its namespace where it is in the root. */
    public static UNamespace getNamespaceFor(EntityRoot root, UModelElement element) {
        // A namespace that lies outside the root, such as one of another project, is not used. The
        // root must not be null.
        if (element != null && element.getNamespace() != null && root.contains(element.getNamespace())) {
            return element.getNamespace();
        }
        return getRootModelOf(root);
    }

    public static UNamespace getNamespace(EntityRoot root, Object element) {
        return getNamespaceFor(root, element instanceof UModelElement ? (UModelElement) element : null);
    }

    /** The namespace itself where it belongs to the root, else the root's project model. */
    public static UNamespace resolveNamespace(EntityRoot root, UNamespace namespace) {
        // The root must not be null.
        return namespace != null && root.contains(namespace) ? namespace : getRootModelOf(root);
    }

    /** The style defaults of the project: the styles of its project model. */
    public static StyleTarget getRootPresentation() {
        // Null without a current project.
        final UModel model = getProjectModel();
        if (model == null) {
            return null;
        }
        // Each call makes a new view over the model. Writes go straight to the project model's
        // styles.
        return new StyleTarget() {
            public boolean isSupportedStyleKey(String key) {
                // Only font styles apply here. The key must not be null.
                return key.startsWith("font");
            }

            public Map getStyleMap() {
                return model.getStyleMap();
            }

            public String getStyleMapFromKey(String key) {
                return model.getStyleMapFromKey(key);
            }

            public void addStyleMap(String key, String value) {
                model.addStyleMap(key, value);
            }

            public void removeStyleMap(String key) {
                model.removeStyleMap(key);
            }
        };
    }

    // --- collections --------------------------------------------------------------------------

    public static List getElementList(EntityRoot root) {
        // Only model elements are listed; presentations are left out.
        List result = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UElement) {
                result.add(o);
            }
        }
        return result;
    }

    public static List getPackages(EntityRoot root) {
        List result = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UPackage) {
                result.add(o);
            }
        }
        return result;
    }

    public static List getDiagrams(EntityStore store) {
        List result = new ArrayList();
        // A null store falls back to the current project through iteratorOf, and the list is empty
        // when there is none.
        for (Iterator it = iteratorOf(store); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UDiagram) {
                result.add(o);
            }
        }
        return result;
    }

    public static List getDiagrams() {
        return getDiagrams(getEntityStore());
    }

    /** The diagrams by their full names. */
    public static Map getDiagramMap(EntityRoot root) {
        // Kept in root order. Two diagrams with the same full name keep only the later one.
        Map result = new LinkedHashMap();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UDiagram) {
                result.put(((UDiagram) o).getFullName(), o);
            }
        }
        return result;
    }

    public static List findDiagramsByName(EntityRoot root, String name) {
        List result = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            // Matches either the simple name or the full name. The name must not be null.
            if (o instanceof UDiagram && (name.equals(((UDiagram) o).getNameString())
                    || name.equals(((UDiagram) o).getFullName()))) {
                result.add(o);
            }
        }
        return result;
    }

    /** The first diagram that the package owns; null for none. */
    public static UDiagram getFirstDiagram(UPackage pkg) {
        // Only directly owned diagrams count; nested packages are not searched.
        for (Iterator it = pkg.getOwnedElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UDiagram) {
                return (UDiagram) o;
            }
        }
        return null;
    }

    /** The presentations that stand on matrix diagrams. */
    public static List getMatrixPresentations(EntityRoot root) {
        List result = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IUPresentation && ((IUPresentation) o).getDiagram() instanceof UMatrixDiagram) {
                result.add(o);
            }
        }
        return result;
    }

    /** The presentations (cells) of the root by the model element (entity) that each shows. */
    public static Map getCellsByEntity(EntityRoot root) {
        Map result = new LinkedHashMap();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            // Each model maps to the list of its presentations in root order. Presentations
            // without a model are left out.
            if (o instanceof IUPresentation && ((IUPresentation) o).getModel() != null) {
                ((List) result.computeIfAbsent(((IUPresentation) o).getModel(), k -> new ArrayList())).add(o);
            }
        }
        return result;
    }

    public static List getFullNames(List elements) {
        List result = new ArrayList();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            // Every element must be a UModelElement, or the cast throws.
            result.add(((UModelElement) it.next()).getFullName());
        }
        return result;
    }

    // --- lookups ------------------------------------------------------------------------------

    /** The elements (and presentations) of the root or iterator by their ids. */
    public static HashMap createIdMap(Object rootOrIterator) {
        HashMap result = new HashMap();
        for (Iterator it = iteratorOf(rootOrIterator); it.hasNext();) {
            Object o = it.next();
            // Elements and presentations share one map. When an id repeats, the later entry
            // replaces the earlier one.
            if (o instanceof UElement) {
                result.put(((UElement) o).getId(), o);
            } else if (o instanceof IUPresentation) {
                result.put(((IUPresentation) o).getId(), o);
            }
        }
        return result;
    }

    public static IExObservable findById(Iterator it, String id) {
        while (it.hasNext()) {
            Object o = it.next();
            // The first match in iteration order wins. The iterator is left partly consumed.
            if (o instanceof UElement && id.equals(((UElement) o).getId())) {
                return (IExObservable) o;
            }
            if (o instanceof IUPresentation && id.equals(((IUPresentation) o).getId())) {
                return (IExObservable) o;
            }
        }
        return null;
    }

    public static IExObservable findElement(Object rootOrStore, String id) {
        // A null id gives null without iterating.
        return id == null ? null : findById(iteratorOf(rootOrStore), id);
    }

    public static IExObservable findElement(Object rootOrStore, Object id) {
        // Any id is matched by its string form.
        return findElement(rootOrStore, id == null ? null : id.toString());
    }

    /** The classifier with the id in the current project, of the given full name where one is given. */
    public static UClassifier findElement(String fullName, String id) {
        // The id is tried first. The full name is tried only when the id finds no classifier, and
        // a null full name then gives null.
        IExObservable o = findElement(currentRoot(), id);
        if (o instanceof UClassifier) {
            return (UClassifier) o;
        }
        for (Iterator it = iteratorOf(currentRoot()); it.hasNext();) {
            Object e = it.next();
            if (e instanceof UClassifier && fullName != null && fullName.equals(((UClassifier) e).getFullName())) {
                return (UClassifier) e;
            }
        }
        return null;
    }

    public static UClassifier findEntityById(Object rootOrStore, String id) {
        IExObservable o = findElement(rootOrStore, id);
        return o instanceof UClassifier ? (UClassifier) o : null;
    }

    /** The element with the full name. */
    public static IExObservable findByName(EntityRoot root, String fullName) {
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object o = it.next();
            // The first match in root order wins. The full name must not be null.
            if (o instanceof UModelElement && fullName.equals(((UModelElement) o).getFullName())) {
                return (IExObservable) o;
            }
        }
        return null;
    }

    public static UModelElement findElementByName(UNamespace namespace, String name) {
        for (Iterator it = namespace.getOwnedElements().iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            // Only directly owned elements are searched, and each must be a UModelElement.
            if (name.equals(e.getNameString())) {
                return e;
            }
        }
        return null;
    }

    public static UPackage findPackage(EntityRoot root, String fullName) {
        for (Iterator it = getPackages(root).iterator(); it.hasNext();) {
            UPackage p = (UPackage) it.next();
            // The first match in root order wins. The full name must not be null.
            if (fullName.equals(p.getFullName())) {
                return p;
            }
        }
        return null;
    }

    /** The package that owns the diagram. */
    public static UPackage findPackage(Object rootOrStore, UDiagram diagram) {
        // The root or store is not consulted. The diagram's namespace chain decides, with the
        // current project's model as the fallback.
        return getDefaultPackage(diagram.getNamespace());
    }

    public static List findPackagesByIds(Object rootOrStore, String[] ids) {
        List result = new ArrayList();
        HashMap map = createIdMap(rootOrStore);
        // Unknown ids, and ids of things other than packages, are skipped; the order of the ids is
        // kept.
        for (int i = 0; i < ids.length; i++) {
            Object o = map.get(ids[i]);
            if (o instanceof UPackage) {
                result.add(o);
            }
        }
        return result;
    }

    /** The innermost of the packages that holds the element. */
    public static UPackage findOwnerPackage(List packages, UElement element) {
        if (!(element instanceof UModelElement)) {
            return null;
        }
        // Starts at the element's namespace, so a package is never its own owner. The nearest
        // package in the list wins.
        for (UModelElement e = ((UModelElement) element).getNamespace(); e != null; e = e.getNamespace()) {
            if (packages.contains(e) && e instanceof UPackage) {
                return (UPackage) e;
            }
        }
        return null;
    }

    public static UPackage findOwnerPackage(EntityRoot root, List packages, UElement element) {
        UPackage p = findOwnerPackage(packages, element);
        // Falls back to the given root's project model, not the current project's.
        return p != null ? p : getRootModelOf(root);
    }
}
