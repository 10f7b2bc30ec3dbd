package JP.co.obnevio.caddies.golf.model;

import java.util.Hashtable;

import javax.swing.undo.StateEditable;

/**
 * One entity's change within a transaction: its addition, its removal, or a change of its state,
 * with the states before and after that undo and redo restore.
 */
public class EntityEdit {
    /**
     * Operation codes; undo and redo in EntityStore treat any value other than ADD and REMOVE as
     * MODIFY.
     */
    public static final int ADD = 0;
    public static final int MODIFY = 1;
    public static final int REMOVE = 2;

    private final StateEditable entity;
    private final int operation;
    /** The entity's id in the root, for additions and removals. */
    int id = -1;
    final Hashtable<Object, Object> before = new Hashtable<>();
    /**
     * Null until end() runs at commit; only redo reads it.
     */
    Hashtable<Object, Object> after;

    public EntityEdit(StateEditable entity, int operation) {
        this.entity = entity;
        this.operation = operation;
        // The state before is taken here, so the edit must be made before the entity changes.
        entity.storeState(before);
    }

    public StateEditable getEntity() {
        return entity;
    }

    public int getOperation() {
        return operation;
    }

    /** Keeps the entity's present state as the state that redo restores. */
    void end() {
        after = new Hashtable<>();
        entity.storeState(after);
    }
}
