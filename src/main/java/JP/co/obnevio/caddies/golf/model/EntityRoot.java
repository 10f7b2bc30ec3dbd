package JP.co.obnevio.caddies.golf.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

/**
 * All entities of one project, each under the id the root gave it, and the entries that name
 * some of them (such as "ProjectModel"). A project file holds one serialized root.
 */
public class EntityRoot implements Serializable {
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<Integer, Object> entities = new LinkedHashMap<>();
    private final HashMap<String, Object> entries = new HashMap<>();
    /**
     * Highest id given so far; removal and clear() never lower it, so ids are not given twice.
     */
    private int lastId;
    /** entity -> id, by identity; rebuilt after the root is read back. */
    private transient IdentityHashMap<Object, Integer> ids;

    private IdentityHashMap<Object, Integer> ids() {
        // The map is transient, so it is null after the root is read back and is rebuilt here from
        // the entities. Lookups go by identity, not equals.
        if (ids == null) {
            ids = new IdentityHashMap<>();
            for (Map.Entry<Integer, Object> e : entities.entrySet()) {
                ids.put(e.getValue(), e.getKey());
            }
        }
        return ids;
    }

    /** Adds the entity under a new id; an entity already held keeps its id. */
    public void addEntity(StateEditable entity) {
        if (!ids().containsKey(entity)) {
            // Pre-increment, so the first id given is 1.
            putEntity(++lastId, entity);
        }
    }

    /** Puts the entity back under the id it had. */
    void putEntity(int id, Object entity) {
        entities.put(id, entity);
        ids().put(entity, id);
        // Keeps new ids above any id that undo or redo puts back.
        lastId = Math.max(lastId, id);
    }

    /** Removes the entity; its name entries stay. Returns its id, or -1 if it was not held. */
    public int removeEntity(Object entity) {
        Integer id = ids().remove(entity);
        if (id == null) {
            return -1;
        }
        entities.remove(id);
        return id;
    }

    public boolean contains(Object entity) {
        return entity != null && ids().containsKey(entity);
    }

    /** The id of the entity, or -1 if the root does not hold it. */
    public int getId(Object entity) {
        Integer id = ids().get(entity);
        return id == null ? -1 : id;
    }

    public Object getEntity(int id) {
        return entities.get(id);
    }

    public Iterator entityIterator() {
        return getEntities().iterator();
    }

    /** A copy of the entities in the order they were added. */
    public List<Object> getEntities() {
        // A copy, so callers may add or remove entities while walking it.
        return new ArrayList<>(entities.values());
    }

    public int size() {
        return entities.size();
    }

    public void setEntry(String name, Object entity) {
        entries.put(name, entity);
    }

    public Object getEntry(String name) {
        return entries.get(name);
    }

    /** Empties the root of entities and entries. */
    public void clear() {
        entities.clear();
        entries.clear();
        // lastId stays, so ids after a clear go on from the last one given.
        ids().clear();
    }
}
