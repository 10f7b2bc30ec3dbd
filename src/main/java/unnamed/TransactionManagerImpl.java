/*
 * Forwards each transaction call to the static TransactionManager, so all instances share one
 * transaction state whatever accessor they were built with.
 */
package unnamed;

import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.editor.TransactionManager;

/**
 * The transaction manager that ProjectAccessor hands out; it works on the open project's store.
 */
public class TransactionManagerImpl implements ITransactionManager {
    final ProjectAccessorImpl accessor;

    public TransactionManagerImpl(ProjectAccessorImpl accessor) {
        this.accessor = accessor;
    }

    public void beginTransaction() {
        TransactionManager.beginTransaction();
    }

    public void endTransaction() {
        TransactionManager.endTransaction();
    }

    public void abortTransaction() {
        TransactionManager.abortTransaction();
    }

    /**
     * Reads the shared static state, so it reflects transactions begun through any instance.
     */
    public boolean isInTransaction() {
        return TransactionManager.isInTransaction();
    }
}
