package com.fenralia.jude.api.inf.editor;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;

/**
 * The transaction of the open project's store, for API callers.
 */
public final class TransactionManager {

    /**
     * Only static use.
     */
    private TransactionManager() {
    }

    /**
     * @throws BadTransactionException when no project is open or a transaction is open already
     */
    public static void beginTransaction() {
        store().beginTransaction();
    }

    /**
     * @throws BadTransactionException when no transaction is open or its edits are refused
     */
    public static void endTransaction() {
        store().commitTransaction();
    }

    public static void abortTransaction() {
        // Unlike begin and end, abort does nothing when no project is open, so it can run in a
        // catch or finally block without a check.
        EntityStore store = currentStore();
        if (store != null) {
            store.abortTransaction();
        }
    }

    public static boolean isInTransaction() {
        // Answers false instead of throwing when no project is open.
        EntityStore store = currentStore();
        return store != null && store.isInTransaction();
    }

    private static EntityStore store() {
        EntityStore store = currentStore();
        if (store == null) {
            // This is why begin and end throw when no project is open.
            throw new BadTransactionException("no project is open");
        }
        return store;
    }

    private static EntityStore currentStore() {
        // Looked up again on every call, so after a project change all calls go to the new
        // project's store.
        Project project = ProjectManager.getInstance().getCurrentProject();
        return project != null ? project.doc : null;
    }
}
