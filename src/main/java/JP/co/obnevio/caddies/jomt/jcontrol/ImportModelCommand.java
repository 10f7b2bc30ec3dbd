package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ConflictElement;
import JP.co.obnevio.caddies.jomt.jview.ContentConflictElement;
import JP.co.obnevio.caddies.jomt.jview.MatchedConflictElement;
import JP.co.obnevio.caddies.jomt.jview.MergeConflict;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BaseCommand;

/**
 * Imports another project into the open one and merges the two models: the incoming project is
 * read (or handed in), its elements are matched with the open project's (here by full name; by
 * UUID in ImportModelByUUIDCommand), the differences are found by the conflict detector, and the
 * incoming elements are merged into the open project's store inside one transaction, which is
 * aborted on failure.
 */
public class ImportModelCommand extends BaseCommand {

    /** The store of the open project, which the merge changes. */
    protected JomtEntityStore store;

    /** The root of the project merged in. */
    protected EntityRoot incomingRoot;

    /** The rows (ConflictElement) of the differences between the two projects. */
    protected List conflicts;

    /**
     * Finds the differences between the two projects, maps ids between them, and applies the
     * chosen rows.
     */
    protected MergeConflictDetector detector = new MergeConflictDetector();

    /** True when the incoming root was handed in (setRoot) and is not read from a file. */
    protected boolean inMemory = false;

    /** True when the choices are taken without showing the merge dialog. */
    protected boolean autoMerge = false;

    /**
     * Set when execute caught an exception; by then any transaction it had begun has been aborted.
     */
    protected boolean failed = false;

    /** True when the matrix values of the open project win over the incoming ones. */
    protected boolean keepBaseMatrixValue = false;

    /** True when the incoming project was read from XMI. */
    protected boolean fromXmi = false;

    /** When true the incoming side keeps its ids and the open project's elements take them. */
    protected boolean reverse = false;

    /** The versions of the incoming packages shared with the open project. */
    protected int[] packageVersions;

    /** The ids of the packages to merge; null for all. */
    protected List packages;

    /** The project file to import; asked for when null. */
    protected File file;

    /**
     * The template project's file; loadTemplateRoot asks for it when null and keeps the choice for
     * later calls.
     */
    protected File templateFile;
    /**
     * Filled by loadTemplateRoot.
     */
    protected JomtEntityStore templateStore;
    protected EntityRoot templateRoot;
    /** The template's elements by id. */
    protected Map templateMap = new HashMap();

    /**
     * Passing null clears inMemory, so execute reads the file again.
     */
    public void setRoot(EntityRoot root) {
        incomingRoot = root;
        inMemory = root != null;
    }

    public void setSkipDialog(boolean skip) {
        autoMerge = skip;
    }

    public void setFromXmi(boolean fromXmi) {
        this.fromXmi = fromXmi;
    }

    public boolean isFromXmi() {
        return fromXmi;
    }

    /**
     * Copies the ids into a list of their own; null merges all packages.
     */
    public void setUuids(String[] uuids) {
        packages = uuids == null ? null : new ArrayList(Arrays.asList(uuids));
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isReverse() {
        return reverse;
    }

    /** Merges the incoming project, its elements matched with the open project's by full name. */
    @Override
    public void execute() {
        // With no open project nothing happens, and failed stays false.
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (project == null) {
            return;
        }
        store = project.doc;
        boolean begun = false;
        try {
            if (incomingRoot == null) {
                incomingRoot = loadIncomingRoot();
            }
            // No file chosen, or a headless run with no file set: the method returns before any
            // transaction begins, and failed stays false.
            if (incomingRoot == null) {
                return;
            }
            store.beginTransaction();
            // The catch aborts the transaction only when this flag shows it was begun.
            begun = true;
            HashMap baseElements = ERModelManager.createIdMap(store.getEntityRoot());
            // matchByName can change ids, so it runs before the id maps below are built.
            matchByName(baseElements, ERModelManager.createIdMap(incomingRoot));
            // Built after matchByName, so the incoming elements are keyed by their unified ids.
            HashMap incomingElements = ERModelManager.createIdMap(incomingRoot);
            List sharedIds = detector.collectSharedPackageIds(incomingRoot, packages);
            HashMap baseCopies = detector.buildIdMapping(store.getEntityRoot(), incomingRoot, incomingElements, sharedIds);
            HashMap incomingCopies = detector.buildIdMapping(incomingRoot, store.getEntityRoot(), baseElements, sharedIds);
            // Rows set beforehand are kept as they are; only when there are none are they detected
            // here.
            if (conflicts == null) {
                conflicts = detectConflicts(baseElements, incomingElements, baseCopies, incomingCopies);
            }
            // The ids of the chosen rows are collected before mergeElements changes the store.
            List chosen = collectConflicts();
            // Order matters. The incoming elements are added first, then the added children are
            // moved under their base owners, and only then are the chosen rows applied.
            mergeElements(incomingCopies);
            finishPackages();
            detector.applyAll(store, chosen, conflicts);
            store.setModified(true);
            store.commitTransaction();
        } catch (Exception e) {
            failed = true;
            if (begun) {
                store.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    /** Reads the project file to import (asking for it when none is set); null when none is chosen. */
    protected EntityRoot loadIncomingRoot() throws Exception {
        // A file set with setFile is used without asking; a headless run with no file returns
        // null.
        File source = file;
        if (source == null) {
            if (AppContext.isHeadless()) {
                return null;
            }
            source = new ProjectFileChooser().selectFile();
            if (source == null) {
                return null;
            }
        }
        // The incoming project is loaded into a new Project, apart from the open one.
        Project incoming = new Project();
        incoming.doc.load(source.getAbsolutePath());
        return incoming.doc.getEntityRoot();
    }

    /**
     * Reads the template project (asking for its file when none is set) into templateStore and
     * templateMap; it becomes the incoming root. Null when no file is chosen.
     */
    protected EntityRoot loadTemplateRoot() throws Exception {
        if (templateFile == null) {
            if (AppContext.isHeadless()) {
                return null;
            }
            templateFile = new ProjectFileChooser().selectFile();
            if (templateFile == null) {
                return null;
            }
        }
        Project template = new Project();
        template.doc.load(templateFile.getAbsolutePath());
        templateStore = template.doc;
        EntityRoot root = templateStore.getEntityRoot();
        templateMap = ERModelManager.createIdMap(root);
        // The template becomes the incoming root, and inMemory is set.
        setRoot(root);
        return root;
    }

    /**
     * @return the names of the elements that have the same id in both projects but are of
     *         different classes, one a line ("" when there are none)
     */
    protected String findClassConflict() {
        HashMap baseElements = ERModelManager.createIdMap(store.getEntityRoot());
        StringBuilder names = new StringBuilder();
        for (Iterator it = incomingRoot.entityIterator(); it.hasNext();) {
            Object incoming = it.next();
            if (!(incoming instanceof UElement)) {
                continue;
            }
            Object base = baseElements.get(((UElement) incoming).getId());
            if (base != null && !base.getClass().equals(incoming.getClass())) {
                if (names.length() > 0) {
                    names.append('\n');
                }
                // Elements that are not model elements are listed by their id.
                names.append(incoming instanceof UModelElement
                        ? ((UModelElement) incoming).getNameString() : ((UElement) incoming).getId());
            }
        }
        return names.toString();
    }

    /** Finds the differences of the two projects and makes a row of each. */
    protected List detectConflicts(HashMap baseElements, HashMap incomingElements,
            HashMap baseCopies, HashMap incomingCopies) {
        // Where both maps have the same id, the entry from baseCopies wins, because it is put
        // last.
        HashMap selected = new HashMap(incomingCopies);
        selected.putAll(baseCopies);
        List found = detector.detectConflicts(store.getEntityRoot(), incomingRoot,
                baseElements, incomingElements, incomingElements, selected, true);
        List rows = new ArrayList();
        for (Iterator it = found.iterator(); it.hasNext();) {
            MergeConflict mc = (MergeConflict) it.next();
            Object base = mc.getLeft();
            Object incoming = mc.getRight();
            // There are three kinds of row. Two elements with different ids give a matched row.
            // Two objects otherwise give a content row. When one side is missing, a plain row is
            // made.
            if (base instanceof UElement && incoming instanceof UElement
                    && !((UElement) base).getId().equals(((UElement) incoming).getId())) {
                rows.add(new MatchedConflictElement(mc, base, incoming));
            } else if (base != null && incoming != null) {
                rows.add(new ContentConflictElement(mc, base, incoming));
            } else {
                rows.add(new ConflictElement(mc, base, incoming));
            }
        }
        return rows;
    }

    /** @return the ids of both sides of the rows chosen to be merged */
    protected List collectConflicts() {
        // Each id appears once. Rows not chosen for merging add nothing.
        List ids = new ArrayList();
        for (Iterator it = conflicts.iterator(); it.hasNext();) {
            ConflictElement row = (ConflictElement) it.next();
            if (row.isMerge()) {
                addId(ids, row.getBase());
                addId(ids, row.getIncoming());
            }
        }
        return ids;
    }

    /**
     * Objects without an id, and ids already in the list, are skipped.
     */
    private void addId(List ids, Object element) {
        String id = idOf(element);
        if (id != null && !ids.contains(id)) {
            ids.add(id);
        }
    }

    /**
     * Adds the incoming elements and presentations that the open project lacks (and that lie in
     * the chosen packages) to its store; where both have an element and its row is merged (or it
     * differs in nothing, so has no row), the incoming element's presentations go over to the
     * open project's.
     */
    protected void mergeElements(HashMap incomingCopies) {
        // Rebuilt here, so it reflects the ids as matchByName left them.
        HashMap baseElements = ERModelManager.createIdMap(store.getEntityRoot());
        List merged = new ArrayList();
        List inRows = new ArrayList();
        for (Iterator it = conflicts.iterator(); it.hasNext();) {
            ConflictElement row = (ConflictElement) it.next();
            inRows.add(row.getIncoming());
            if (row.isMerge()) {
                merged.add(row.getIncoming());
            }
        }
        // The incoming entities are copied into a list first, so the loop below does not walk the
        // incoming root while entities are added to the store.
        List entities = new ArrayList();
        for (Iterator it = incomingRoot.entityIterator(); it.hasNext();) {
            entities.add(it.next());
        }
        for (Iterator it = entities.iterator(); it.hasNext();) {
            Object incoming = it.next();
            String id = idOf(incoming);
            // Entities without an id are skipped, as are those whose id maps to Boolean.FALSE in
            // incomingCopies; an id absent from that map is still merged.
            if (id == null || Boolean.FALSE.equals(incomingCopies.get(id))) {
                continue;
            }
            Object base = baseElements.get(id);
            // The open project has nothing with this id, so the incoming entity itself is added.
            if (base == null) {
                store.addEntity(incoming);
            } else if (base != incoming && (merged.contains(incoming) || !inRows.contains(incoming))
                    && base instanceof UElement && incoming instanceof UElement) {
                // Reached only when the base is a different object, both sides are elements, and
                // the incoming element's row is merged or it has no row.
                detector.mergeElementInto(store, baseElements, conflicts, (UElement) base, (UElement) incoming);
            }
        }
    }

    /**
     * Moves the elements that the incoming packages own and the open project lacked into the
     * open project's package of the same id, and the features that the incoming classifiers own
     * and the open project lacked into its classifier of the same id, so that the merged elements
     * have base owners.
     */
    protected void finishPackages() {
        // Rebuilt after mergeElements, so it now holds the incoming objects that were added to the
        // store.
        HashMap baseElements = ERModelManager.createIdMap(store.getEntityRoot());
        for (Iterator it = ERModelManager.getPackages(incomingRoot).iterator(); it.hasNext();) {
            Object incoming = it.next();
            if (!(incoming instanceof UPackage)) {
                continue;
            }
            Object base = baseElements.get(((UPackage) incoming).getId());
            // Skipped when the open project has no package of this id, or when the package itself
            // was added as it is.
            if (!(base instanceof UPackage) || base == incoming) {
                continue;
            }
            UNamespace basePackage = (UNamespace) base;
            // Copied into an array because children are removed from the package inside the loop.
            Object[] owned = ((UPackage) incoming).getOwnedElements().toArray();
            for (int i = 0; i < owned.length; i++) {
                UModelElement child = (UModelElement) owned[i];
                // Identity check: only children that were added to the store themselves are moved.
                // Children matched with a different base object stay where they are.
                if (baseElements.get(child.getId()) == child) {
                    ((UPackage) incoming).removeOwnedElement(child);
                    basePackage.addOwnedElement(child);
                }
            }
        }
        for (Iterator it = incomingRoot.entityIterator(); it.hasNext();) {
            Object incoming = it.next();
            Object base = incoming instanceof UClassifier ? baseElements.get(((UClassifier) incoming).getId()) : null;
            if (!(base instanceof UClassifier) || base == incoming) {
                continue;
            }
            // Features are moved by the same identity rule as the package children above, over
            // arrays copied before removal.
            Object[] features = ((UClassifier) incoming).getStructuralFeatures().toArray();
            for (int i = 0; i < features.length; i++) {
                if (baseElements.get(((UElement) features[i]).getId()) == features[i]) {
                    ((UClassifier) incoming).removeStructuralFeature((UStructuralFeature) features[i]);
                    ((UClassifier) base).addStructuralFeature((UStructuralFeature) features[i]);
                }
            }
            features = ((UClassifier) incoming).getBehavioralFeatures().toArray();
            for (int i = 0; i < features.length; i++) {
                if (baseElements.get(((UElement) features[i]).getId()) == features[i]) {
                    ((UClassifier) incoming).removeBehavioralFeature((UBehavioralFeature) features[i]);
                    ((UClassifier) base).addBehavioralFeature((UBehavioralFeature) features[i]);
                }
            }
        }
    }

    /**
     * Gives each incoming element that has no element of the same id in the open project, but one
     * of the same class and full name, that element's id.
     */
    protected void matchByName(HashMap baseElements, HashMap incomingElements) {
        // When several base elements share a full name, the first one found is kept.
        Map byName = new HashMap();
        for (Iterator it = baseElements.values().iterator(); it.hasNext();) {
            Object base = it.next();
            if (base instanceof UModelElement) {
                String name = fullName((UModelElement) base);
                if (!byName.containsKey(name)) {
                    byName.put(name, base);
                }
            }
        }
        for (Iterator it = incomingElements.values().iterator(); it.hasNext();) {
            Object incoming = it.next();
            // Incoming elements whose id already exists in the open project are matched by id, not
            // by name.
            if (!(incoming instanceof UModelElement)
                    || baseElements.containsKey(((UElement) incoming).getId())) {
                continue;
            }
            Object base = byName.get(fullName((UModelElement) incoming));
            if (base != null && base.getClass().equals(incoming.getClass())) {
                // reverse decides which side keeps its id.
                detector.unifyIds(reverse, base, incoming);
            }
        }
    }

    /**
     * The key is the class name, a colon, then the owner names joined with "::", outermost first.
     * For example, element "A" in package "p" gives "<class name>:p::A". A null name appears as
     * "null".
     */
    private static String fullName(UModelElement element) {
        StringBuilder name = new StringBuilder(String.valueOf(element.getNameString()));
        for (UNamespace owner = element.getNamespace(); owner != null; owner = owner.getNamespace()) {
            name.insert(0, owner.getNameString() + "::");
        }
        return element.getClass().getName() + ":" + name;
    }

    /**
     * Presentations have ids too; any other object gives null.
     */
    private static String idOf(Object element) {
        if (element instanceof UElement) {
            return ((UElement) element).getId();
        }
        return element instanceof IUPresentation ? ((IUPresentation) element).getId() : null;
    }
}
