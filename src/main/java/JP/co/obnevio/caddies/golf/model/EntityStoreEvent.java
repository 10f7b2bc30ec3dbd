package JP.co.obnevio.caddies.golf.model;

import java.util.EventObject;

/**
 * Tells the listeners of an entity store that its entities were edited (a transaction committed,
 * undone or redone) or that the store was cleared.
 */
public class EntityStoreEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * These are the values of editType. The constructor does not check that the value passed is
     * one of them.
     */
    public static final int EDITED = 0;
    public static final int CLEARED = 1;

    private final int editType;

    public EntityStoreEvent(EntityStore source, int editType) {
        super(source);
        this.editType = editType;
    }

    public int getEditType() {
        return editType;
    }
}
