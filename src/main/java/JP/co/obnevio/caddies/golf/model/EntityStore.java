package JP.co.obnevio.caddies.golf.model;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.undo.StateEditable;

/**
 * The entities of one project under their {@link EntityRoot}. Changes are made inside a
 * transaction: entities added or removed through the store and entities whose state is recorded
 * (see {@link #recordChange(Object)}) before they change are kept as {@link EntityEdit}s, which an
 * abort takes back and a commit hands to the undo history. The store is saved to and opened from a
 * project file holding the serialized root between a header and a footer that subclasses write.
 */
public class EntityStore {
    /** The store that the static change recorders address: the one that began the last transaction. */
    private static EntityStore currentStore;
    /**
     * These settings are static and apply to every store in the program.
     */
    private static boolean compressSave;
    private static boolean createBackup = true;
    private static boolean copyEnabled = true;
    private static boolean needsRefresh;
    private static EntityListener entityListener;
    private static Object readOnlyElementRule;
    private static Object editChecker;
    /** How many commands of the program are running (CommandInstance); they may edit outside a transaction. */
    private static int runningCommands;

    protected EntityRoot root = new EntityRoot();
    protected String title = "no_title";
    protected boolean merging;
    protected final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /** The edits of the open transaction, in the order they were made. */
    protected List<EntityEdit> edits = new ArrayList<>();

    private final IdentityHashMap<Object, EntityEdit> recorded = new IdentityHashMap<>();
    private final LinkedList<List<EntityEdit>> undoHistory = new LinkedList<>();
    private final LinkedList<List<EntityEdit>> redoHistory = new LinkedList<>();
    private final List<EntityStoreListener> storeListeners = new ArrayList<>();
    private final List<EntityStoreEditListener> editListeners = new ArrayList<>();

    private boolean inTransaction;
    private boolean modified;
    private boolean recording = true;
    /** Whether an abort, undo or redo is bringing entities back (outside a transaction). */
    private boolean restoring;
    private boolean notificationEnabled = true;
    private boolean editable = true;
    private boolean busy;
    private boolean allowCreate;
    private int state;

    private boolean compatibilityMode;
    private boolean createViews = true;
    private boolean lockCheckDisabled;
    private boolean referenceLoading;
    private boolean warningEnabled = true;
    private boolean withProgress;
    private Object parentComponent;
    private Object handler;
    private Object openHandler;
    private Object storeHandler;

    // ---- the current store and the static change recorders ----

    public static void setCurrentStore(EntityStore store) {
        currentStore = store;
    }

    public static EntityStore getCurrentStore() {
        return currentStore;
    }

    /**
     * Records the entity's present state in the open transaction of the current store, so that an
     * abort or undo brings it back. Call it before the entity changes; outside a transaction it
     * refuses a change of an entity that the store holds with a {@link BadTransactionException},
     * unless recording is off or the program itself changes it (a command of it runs, or its
     * window on the event thread); it does nothing else.
     */
    public static void recordChange(Object entity) {
        EntityStore store = currentStore;
        if (store != null) {
            // A MODIFY edit carries no id, hence -1.
            store.record(entity, EntityEdit.MODIFY, -1);
        }
    }

    /** Tells that a command of the program starts ({@code true}) or has ended ({@code false}). */
    public static synchronized void setCommandRunning(boolean running) {
        // Calls must come in pairs; once the count is back at zero, record refuses edits outside a
        // transaction again. This method is synchronized with isCommandRunning, which record
        // reads.
        runningCommands += running ? 1 : -1;
    }

    private static synchronized boolean isCommandRunning() {
        return runningCommands > 0;
    }

    public static void setEntityListener(EntityListener listener) {
        entityListener = listener;
    }

    public static EntityListener getEntityListener() {
        return entityListener;
    }

    public static void setReadOnlyElementRule(Object rule) {
        readOnlyElementRule = rule;
    }

    public static Object getReadOnlyElementRule() {
        return readOnlyElementRule;
    }

    public static void setEditChecker(Object checker) {
        editChecker = checker;
    }

    public static void setCompressSave(boolean flag) {
        compressSave = flag;
    }

    public static void setCreateBackup(boolean flag) {
        createBackup = flag;
    }

    public static void setCopyEnabled(boolean flag) {
        copyEnabled = flag;
    }

    public static void setNeedsRefresh(boolean flag) {
        needsRefresh = flag;
    }

    public static String getEntityName(Object entity) {
        return entity == null ? "" : entity.toString();
    }

    // ---- transactions ----

    /** Opens a transaction; one may not be open already. The store becomes the current store. */
    public void beginTransaction() {
        if (inTransaction) {
            throw new BadTransactionException("a transaction is already open");
        }
        inTransaction = true;
        // A new list rather than a cleared one, since a committed list lives on in the undo
        // history.
        edits = new ArrayList<>();
        recorded.clear();
        // From here recordChange addresses this store, even if another store began an earlier
        // transaction.
        currentStore = this;
    }

    /**
     * Ends the open transaction, keeping its edits; if {@link #validateEdits()} refuses them the
     * transaction stays open to be aborted.
     */
    public void commitTransaction() {
        if (!inTransaction) {
            throw new BadTransactionException("no transaction is open");
        }
        // Checked before end(), so a refusal leaves the edits and the open transaction for
        // abortTransaction.
        if (!validateEdits()) {
            throw new BadTransactionException("the edits of the transaction are refused");
        }
        List<EntityEdit> done = edits;
        // Each edit keeps its entity's state at commit time; redo restores it.
        for (EntityEdit edit : done) {
            edit.end();
        }
        // Closed before the listeners are told, so they see no open transaction and canUndo can
        // answer true.
        endTransaction0();
        // An empty transaction leaves the history, the modified flag and the listeners untouched.
        if (!done.isEmpty()) {
            // With recording off, the edits stay out of the history but the store still counts as
            // modified.
            if (recording) {
                undoHistory.add(done);
                // A new commit makes the undone transactions unreachable, so they are dropped.
                redoHistory.clear();
            }
            modified = true;
            fireEdited();
        }
    }

    /** Ends the open transaction keeping its edits, as commitTransaction; with none open it does nothing. */
    public void endTransaction() {
        if (inTransaction) {
            commitTransaction();
        }
    }

    /** Takes back every edit of the open transaction; with none open it does nothing. */
    public void abortTransaction() {
        if (!inTransaction) {
            return;
        }
        List<EntityEdit> undone = edits;
        // Closed first, so the restoring below happens outside a transaction, where record lets
        // changes through while restoring is set.
        endTransaction0();
        restoring = true;
        try {
            // Newest first. If an entity is changed from state A to B and then removed, the REMOVE
            // undo puts it back with B, and then the MODIFY undo gives it A.
            for (int i = undone.size() - 1; i >= 0; i--) {
                undo(undone.get(i));
            }
        } finally {
            restoring = false;
        }
    }

    private void endTransaction0() {
        inTransaction = false;
        edits = new ArrayList<>();
        recorded.clear();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Whether the open transaction has recorded any edit. */
    public boolean hasEdits() {
        return inTransaction && !edits.isEmpty();
    }

    /** Tells the listeners of the edits made so far in the open transaction, before its commit. */
    public void flushChanges() {
        if (hasEdits()) {
            fireEdited();
        }
    }

    /** Whether the store, if it is read-only, accepts the transaction's edits. */
    protected boolean validateEdits() {
        // An editable store accepts every edit; a read-only one accepts only edits that change
        // nothing.
        if (editable) {
            return true;
        }
        for (EntityEdit edit : edits) {
            if (!isAcceptableEdit(edit)) {
                return false;
            }
        }
        return true;
    }

    /** An edit is acceptable where it leaves its entity's state as it was. */
    protected boolean isAcceptableEdit(EntityEdit edit) {
        // Additions and removals always change the store, so a read-only store refuses them.
        if (edit.getOperation() != EntityEdit.MODIFY) {
            return false;
        }
        Hashtable<Object, Object> now = new Hashtable<>();
        edit.getEntity().storeState(now);
        // Hashtable.equals compares key by key and value by value, so every stored value must come
        // back equal.
        return now.equals(edit.before);
    }

    private void record(Object entity, int operation, int id) {
        // Objects that cannot store their state are passed over without an edit or an error.
        if (!recording || !(entity instanceof StateEditable)) {
            return;
        }
        if (!inTransaction) {
            // a held entity is changed only inside a transaction, so that it can be taken back,
            // or by the program itself: a command of it or its window (the event thread)
            if (operation == EntityEdit.MODIFY && !restoring && !isCommandRunning()
                    && !EventQueue.isDispatchThread() && root.contains(entity)) {
                throw new BadTransactionException("no transaction is open");
            }
            return;
        }
        // Only an entity's first change in a transaction is kept, because its state before is the
        // one an abort needs.
        if (operation == EntityEdit.MODIFY && recorded.containsKey(entity)) {
            return;
        }
        EntityEdit edit = new EntityEdit((StateEditable) entity, operation);
        // ADD and REMOVE carry the root id, so that undo and redo put the entity back under that
        // id.
        edit.id = id;
        edits.add(edit);
        // ADD and REMOVE are not entered here, so an entity that is added and then changed gets
        // both an ADD and a MODIFY edit.
        if (operation == EntityEdit.MODIFY) {
            recorded.put(entity, edit);
        }
        // Told at once, before the commit, and only for the first recorded change of an entity.
        if (entityListener != null) {
            entityListener.entityChanged((StateEditable) entity, operation);
        }
    }

    private void undo(EntityEdit edit) {
        switch (edit.getOperation()) {
        case EntityEdit.ADD:
            // The state is not touched; the entity only leaves the root.
            root.removeEntity(edit.getEntity());
            break;
        case EntityEdit.REMOVE:
            // Put back under its old id, then given the state it had when it was removed.
            root.putEntity(edit.id, edit.getEntity());
            edit.getEntity().restoreState(edit.before);
            break;
        default:
            edit.getEntity().restoreState(edit.before);
        }
    }

    private void redo(EntityEdit edit) {
        switch (edit.getOperation()) {
        case EntityEdit.ADD:
            // Put back under its old id, then given its state at commit time.
            root.putEntity(edit.id, edit.getEntity());
            edit.getEntity().restoreState(edit.after);
            break;
        case EntityEdit.REMOVE:
            root.removeEntity(edit.getEntity());
            break;
        default:
            edit.getEntity().restoreState(edit.after);
        }
    }

    // ---- undo and redo ----

    public boolean canUndo() {
        return !inTransaction && !undoHistory.isEmpty();
    }

    public boolean canRedo() {
        return !inTransaction && !redoHistory.isEmpty();
    }

    /** Takes back the last committed transaction. */
    public void undo() {
        if (!canUndo()) {
            throw new BadTransactionException("nothing to undo");
        }
        // The last commit is undone first, then moves to the redo history, so redo makes it again.
        List<EntityEdit> last = undoHistory.removeLast();
        restoring = true;
        try {
            // Reverse order, for the reason given in abortTransaction.
            for (int i = last.size() - 1; i >= 0; i--) {
                undo(last.get(i));
            }
        } finally {
            restoring = false;
        }
        redoHistory.add(last);
        // Undo and redo count as changes even when they return the store to its saved state.
        modified = true;
        fireEdited();
    }

    /** Makes again the last undone transaction. */
    public void redo() {
        if (!canRedo()) {
            throw new BadTransactionException("nothing to redo");
        }
        List<EntityEdit> last = redoHistory.removeLast();
        restoring = true;
        try {
            // Replayed in the order the edits were made, the reverse of undo.
            for (EntityEdit edit : last) {
                redo(edit);
            }
        } finally {
            restoring = false;
        }
        undoHistory.add(last);
        modified = true;
        fireEdited();
    }

    /** Forgets the undo and redo history. */
    public void discardAllEdits() {
        undoHistory.clear();
        redoHistory.clear();
    }

    /** With false, forgets the undo and redo history and counts the store as unmodified. */
    public void setUndoRedoEnabled(boolean flag) {
        // True changes nothing here.
        if (!flag) {
            discardAllEdits();
            modified = false;
        }
    }

    /** Whether transactions record their edits (for abort and undo); off while loading. */
    public void setRecording(boolean flag) {
        recording = flag;
    }

    // ---- entities ----

    /** Adds the entity to the root; inside a transaction the addition can be taken back. */
    public void addEntity(Object entity) {
        // Only StateEditable objects can be entities, because edits store and restore their state.
        if (!(entity instanceof StateEditable)) {
            throw new BadEntityException("not an entity: " + entity);
        }
        // An entity already held adds no edit.
        if (root.contains(entity)) {
            return;
        }
        // The root gives the id first, so that the ADD edit can carry it.
        root.addEntity((StateEditable) entity);
        record(entity, EntityEdit.ADD, root.getId(entity));
    }

    /** Removes the entity from the root; inside a transaction the removal can be taken back. */
    public void removeEntity(Object entity) {
        int id = root.getId(entity);
        if (id < 0) {
            return;
        }
        // Recorded while the root still holds the entity, so that the edit keeps its state and id.
        record(entity, EntityEdit.REMOVE, id);
        root.removeEntity(entity);
    }

    /** Adds the entity, if it is not held yet, and names it. */
    public void putNamedEntity(String name, Object entity) {
        addEntity(entity);
        // The name is set even for an entity already held, and it replaces any earlier entity
        // under that name.
        root.setEntry(name, entity);
    }

    public boolean contains(Object entity) {
        return root.contains(entity);
    }

    /** Whether the entity is held and the store may be edited. */
    public boolean isEditable(Object entity) {
        return editable && contains(entity);
    }

    /** The id the root gave the entity, or -1. */
    public int getId(StateEditable entity) {
        return root.getId(entity);
    }

    /** The entities by their ids, as decimal strings. */
    public HashMap<String, Object> getIdMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Object entity : root.getEntities()) {
            // Ids become keys such as "7", the form that lookup parses back.
            map.put(Integer.toString(root.getId(entity)), entity);
        }
        return map;
    }

    /** The entity named so, or else the one with that id; null if there is none. */
    public Object lookup(String key) {
        Object entity = root.getEntry(key);
        // A name entry wins over an id. "42" finds the entity named "42" if there is one, else the
        // one with id 42. Digit strings too large for an int give null through the catch.
        if (entity == null && key != null && !key.isEmpty() && key.chars().allMatch(Character::isDigit)) {
            try {
                entity = root.getEntity(Integer.parseInt(key));
            } catch (NumberFormatException e) {
                entity = null;
            }
        }
        return entity;
    }

    /** As {@link #lookup(String)}, but an unknown name or id is a BadEntityException. */
    public Object getEntity(String key) {
        Object entity = lookup(key);
        if (entity == null) {
            throw new BadEntityException(key);
        }
        return entity;
    }

    public Iterator entityIterator() {
        return root.entityIterator();
    }

    public List<Object> getAllEntities() {
        return root.getEntities();
    }

    public EntityRoot getEntityRoot() {
        return root;
    }

    /**
     * Puts the store on another root for a look-up only (the compare view reads a diagram's parent in
     * the other project); the history is kept, and the caller puts the old root back.
     */
    public void setRoot(EntityRoot newRoot) {
        root = newRoot;
    }

    /**
     * Puts the store on another root: a read root on a new store, or, inside a merge's open
     * transaction, the other project's root for a while before the caller puts its own back.
     */
    public void setEntityRoot(EntityRoot newRoot) {
        // Null gives an empty root, so the root is not null after this call.
        root = newRoot == null ? new EntityRoot() : newRoot;
    }

    /** The store itself, into which a loader adds the entities it reads. */
    public Object getLoadTarget() {
        return this;
    }

    /**
     * Forgets the entities' former states (the undo and redo history); the model and an open
     * transaction stay, as SelectionHelper.initStore runs on the open project amid a merge.
     */
    public void clearEntities() {
        discardAllEdits();
    }

    /** Removes every listener of the store. */
    public void clearRelations() {
        storeListeners.clear();
        editListeners.clear();
        for (PropertyChangeListener l : changeSupport.getPropertyChangeListeners()) {
            changeSupport.removePropertyChangeListener(l);
        }
    }

    /** Empties the store and tells its listeners that it was cleared. */
    public void clear() {
        root.clear();
        // Any open transaction is closed without taking back its edits.
        endTransaction0();
        clearEntities();
        modified = false;
        // Sent to store listeners only; edit listeners are not told.
        fire(new EntityStoreEvent(this, EntityStoreEvent.CLEARED), false);
    }

    // ---- listeners ----

    public void addEntityStoreListener(EntityStoreListener listener) {
        // A listener added twice is held and told once.
        if (!storeListeners.contains(listener)) {
            storeListeners.add(listener);
        }
    }

    public void removeEntityStoreListener(EntityStoreListener listener) {
        storeListeners.remove(listener);
    }

    public void addEntityStoreEditListener(EntityStoreEditListener listener) {
        if (!editListeners.contains(listener)) {
            editListeners.add(listener);
        }
    }

    public void removeEntityStoreEditListener(EntityStoreEditListener listener) {
        editListeners.remove(listener);
    }

    /** Adds the object as whichever store listeners it is. */
    public void addListener(Object listener) {
        if (listener instanceof EntityStoreListener) {
            addEntityStoreListener((EntityStoreListener) listener);
        }
        if (listener instanceof EntityStoreEditListener) {
            addEntityStoreEditListener((EntityStoreEditListener) listener);
        }
    }

    public void removeListener(Object listener) {
        if (listener instanceof EntityStoreListener) {
            removeEntityStoreListener((EntityStoreListener) listener);
        }
        if (listener instanceof EntityStoreEditListener) {
            removeEntityStoreEditListener((EntityStoreEditListener) listener);
        }
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(property, listener);
    }

    /** Events are held back while false. */
    public void setNotificationEnabled(boolean flag) {
        notificationEnabled = flag;
    }

    private void fireEdited() {
        fire(new EntityStoreEvent(this, EntityStoreEvent.EDITED), true);
    }

    private void fire(EntityStoreEvent event, boolean edited) {
        // An event fired while this is off is not sent later.
        if (!notificationEnabled) {
            return;
        }
        // Edit listeners are told first, then store listeners.
        if (edited) {
            // Copies, so a listener may add or remove listeners while it is being told.
            for (EntityStoreEditListener l : new ArrayList<>(editListeners)) {
                l.entityStoreEdited(event);
            }
        }
        for (EntityStoreListener l : new ArrayList<>(storeListeners)) {
            l.entityStoreChanged(event);
        }
    }

    // ---- state ----

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean flag) {
        boolean old = modified;
        modified = flag;
        // PropertyChangeSupport sends nothing when the old and new values are equal.
        changeSupport.firePropertyChange("modified", old, flag);
    }

    public void setEditable(boolean flag) {
        editable = flag;
    }

    /** Whether the store may not be changed now: it is read-only, or being saved or read. */
    public boolean isLocked() {
        return !editable || busy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        String old = title;
        title = newTitle;
        changeSupport.firePropertyChange("documentName", old, newTitle);
    }

    public String getProjectName() {
        return title;
    }

    /** The file of the store is its title: "no_title" until it is saved or opened from a file. */
    public String getFilePath() {
        return title;
    }

    public void setFilePath(String path) {
        setTitle(path);
    }

    public void setState(int newState) {
        state = newState;
    }

    public int getState() {
        return state;
    }

    /** Whether opening a file that does not exist gives an empty project at that path. */
    public void setAllowCreate(boolean flag) {
        allowCreate = flag;
    }

    public void setCompatibilityMode(boolean flag) {
        compatibilityMode = flag;
    }

    public boolean isCompatibilityMode() {
        return compatibilityMode;
    }

    public void setCreateViews(boolean flag) {
        createViews = flag;
    }

    public void setLockCheckDisabled(boolean flag) {
        lockCheckDisabled = flag;
    }

    public void setReferenceLoading(boolean flag) {
        referenceLoading = flag;
    }

    public void setWarningEnabled(boolean flag) {
        warningEnabled = flag;
    }

    public void setWithProgress(boolean flag) {
        withProgress = flag;
    }

    /** The component that dialogs of the store belong to. */
    public void setParentComponent(Object component) {
        parentComponent = component;
    }

    public void setHandler(Object newHandler) {
        handler = newHandler;
    }

    public Object getHandler() {
        return handler;
    }

    public void setOpenHandler(Object newHandler) {
        openHandler = newHandler;
    }

    public void setStoreHandler(Object newHandler) {
        storeHandler = newHandler;
    }

    // ---- project files ----

    /** Saves to the file of the store. */
    public void save() throws IOException {
        // "no_title" marks a store without a file; save refuses it rather than write a file of
        // that name.
        if (title == null || "no_title".equals(title)) {
            throw new SaveFailedException("the project has no file");
        }
        save(title);
    }

    public void save(String path) throws IOException {
        save(path, true);
    }

    /** Saves to the path, which becomes the file of the store. */
    public void saveAs(String path) throws IOException {
        save(path, true);
    }

    /**
     * Writes the project file: the header, the serialized root and the footer, compressed if so
     * set, over a "&lt;path&gt;.bak" copy of the former file if backups are made. A transaction may
     * not be open.
     *
     * @param asDocument whether the path becomes the file of the store, which is then unmodified
     */
    public void save(String path, boolean asDocument) throws IOException {
        if (inTransaction) {
            throw new BadTransactionException("cannot save inside a transaction");
        }
        // Absolute, so that getParentFile is not null for a bare file name.
        File target = new File(path).getAbsoluteFile();
        // A file that does not exist yet passes; only an existing file that cannot be written is
        // refused.
        if (target.exists() && !target.canWrite()) {
            throw new SaveFailedException(path);
        }
        // The project is written to a file beside the target first, so a failed write leaves the
        // former file as it was.
        File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
        // Makes isLocked true while the file is written.
        busy = true;
        try {
            try (OutputStream file = new BufferedOutputStream(new FileOutputStream(tmp))) {
                OutputStream out = compressSave ? new GZIPOutputStream(file) : file;
                ObjectOutputStream stream = new ObjectOutputStream(out);
                writeHeader(stream);
                // The whole graph under the root is serialized; an entity that is not Serializable
                // makes the write fail.
                stream.writeObject(root);
                writeFooter(stream);
                // Flushed before finish, so the object stream's buffered bytes reach the
                // compressor.
                stream.flush();
                if (out instanceof GZIPOutputStream) {
                    ((GZIPOutputStream) out).finish();
                }
            } catch (IOException | RuntimeException e) {
                // The partial file is removed and the error is passed on as it was.
                tmp.delete();
                throw e;
            }
            try {
                // The former file becomes "<path>.bak", replacing an older backup; without backups
                // the next move overwrites it.
                if (createBackup && target.exists()) {
                    Files.move(target.toPath(), new File(target.getPath() + ".bak").toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }
                Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                tmp.delete();
                throw new SaveFailedException(path + ": " + e.getMessage());
            }
        } finally {
            // Cleared on failure too.
            busy = false;
        }
        // The title and the modified flag change only after the file is in place.
        if (asDocument) {
            setTitle(path);
            setModified(false);
        }
    }

    /** Writes what precedes the root in a project file; nothing here. */
    protected void writeHeader(ObjectOutputStream stream) throws IOException {
    }

    /** Writes what follows the root in a project file; nothing here. */
    protected void writeFooter(ObjectOutputStream stream) throws IOException {
    }

    /** Reads what {@link #writeHeader} wrote; null here, where it wrote nothing. */
    protected Object readHeader(ObjectInput input) throws IOException, ClassNotFoundException {
        return null;
    }

    /** Reads the header and the root of a project file. */
    protected EntityRoot readRoot(ObjectInput input)
            throws CancelException, NonCompatibleException, IOException, ClassNotFoundException {
        readHeader(input);
        // Fails with ClassCastException if the object after the header is not a root.
        return (EntityRoot) input.readObject();
    }

    /** Reads the root of a project file, compressed or not, without opening it in the store. */
    public EntityRoot readEntityRoot(String path) throws IOException, ClassNotFoundException {
        try (InputStream in = new FileInputStream(path)) {
            return readEntityRoot(in);
        }
    }

    private EntityRoot readEntityRoot(InputStream in) throws IOException, ClassNotFoundException {
        InputStream buffered = new BufferedInputStream(in);
        // Mark and reset let the first two bytes be looked at and then read again by the chosen
        // stream.
        buffered.mark(2);
        // The bytes are joined low byte first, the order GZIP_MAGIC uses. For an empty file both
        // reads give -1, so it is read as uncompressed and ObjectInputStream fails with
        // EOFException.
        int magic = buffered.read() | (buffered.read() << 8);
        buffered.reset();
        InputStream data = magic == GZIPInputStream.GZIP_MAGIC ? new GZIPInputStream(buffered) : buffered;
        busy = true;
        try {
            return readRoot(new ObjectInputStream(data));
        } finally {
            busy = false;
        }
    }

    /** Opens the project file in the store, which then holds its entities and nothing else. */
    public void load(String path) throws IOException, ClassNotFoundException {
        if (allowCreate && !new File(path).exists()) {
            // A missing file with allowCreate gives an empty project under that path; nothing is
            // written until a save.
            setEntityRoot(new EntityRoot());
        } else {
            setEntityRoot(readEntityRoot(path));
        }
        setTitle(path);
        loaded();
    }

    /** Opens a project read from the stream; the store has no file then. */
    public void load(InputStream stream) throws IOException, ClassNotFoundException {
        setEntityRoot(readEntityRoot(stream));
        setTitle("no_title");
        loaded();
    }

    private void loaded() {
        // The history is dropped, because its edits belong to the former root.
        discardAllEdits();
        modified = false;
        afterLoad();
        // Sent to store listeners only; edit listeners are not told, because the project was
        // opened, not edited.
        fire(new EntityStoreEvent(this, EntityStoreEvent.EDITED), false);
    }

    /** Called when a project has been opened in the store, before its listeners are told. */
    protected void afterLoad() {
    }
}
