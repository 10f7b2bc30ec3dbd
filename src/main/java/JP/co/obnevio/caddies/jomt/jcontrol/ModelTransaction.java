package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * Runs the model edit of a command in the store's transaction (the caller's, when the command
 * uses none of its own).
 */
final class ModelTransaction {

    private ModelTransaction() {
    }

    /**
     * Runs the edit. A rule violation (a message key, shown when showRule is set) or a bad
     * transaction aborts the transaction, runs onAbort (may be null) and ends the command with 1;
     * a bad transaction of a command told to use the caller's transaction where none is open
     * reaches the caller.
     *
     * @return true when the edit was done
     */
    static boolean run(BaseCommand command, EntityStore doc, boolean showRule, Runnable onAbort, Runnable edit) {
        try {
            // Only a command that uses its own transaction begins and commits one. Otherwise the
            // edit joins the caller's transaction.
            if (command.isUseTransaction()) {
                doc.beginTransaction();
            }
            edit.run();
            if (command.isUseTransaction()) {
                doc.commitTransaction();
            }
            return true;
        } catch (UMLSemanticsException e) {
            abort(command, doc, onAbort);
            if (showRule) {
                MessageDialogs.showErrorMessage("uml", e.getMessage());
            }
        } catch (BadTransactionException e) {
            // If abort rethrows, the dialog below is skipped and the caller gets the exception.
            abort(command, doc, onAbort, e);
            MessageDialogs.showException(e);
        }
        return false;
    }

    /**
     * Runs the edit; a bad transaction aborts it, ends the command with 1 and is shown (or reaches
     * the caller, as in run). Other failures reach the caller.
     */
    static void runOrAbort(BaseCommand command, EntityStore doc, Runnable edit) {
        try {
            if (command.isUseTransaction()) {
                doc.beginTransaction();
            }
            edit.run();
            if (command.isUseTransaction()) {
                doc.commitTransaction();
            }
        } catch (BadTransactionException e) {
            abort(command, doc, null, e);
            MessageDialogs.showException(e);
        }
    }

    /**
     * Runs the edit in a transaction of its own where the command uses one and none is open yet,
     * else in the one open; a failure aborts the own transaction and reaches the caller.
     */
    static void runNested(BaseCommand command, EntityStore doc, Runnable edit) {
        // The call owns a transaction only when none is open yet. A nested call therefore never
        // begins a second transaction or commits the outer one. When doc is null, the edit runs
        // with no transaction.
        boolean own = command.isUseTransaction() && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.beginTransaction();
            }
            edit.run();
            if (own) {
                doc.commitTransaction();
            }
        } catch (RuntimeException e) {
            // Only a transaction this call began, and only while it is still open, is aborted. The
            // caller's transaction is left to the caller.
            if (own && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            throw e;
        }
    }

    /** An edit that may fail with any exception. */
    interface Edit {
        void run() throws Exception;
    }

    /**
     * Runs the edit. On any exception it runs onAbort (may be null), ends the command with -1,
     * aborts the transaction where one is still open and shows the exception.
     *
     * @return true when the edit was done
     */
    static boolean runReporting(BaseCommand command, EntityStore doc, Runnable onAbort, Edit edit) {
        try {
            if (command.isUseTransaction()) {
                doc.beginTransaction();
            }
            edit.run();
            if (command.isUseTransaction()) {
                doc.commitTransaction();
            }
            return true;
        } catch (Exception e) {
            // onAbort runs before the transaction is aborted here. abort() does it in the other
            // order.
            if (onAbort != null) {
                onAbort.run();
            }
            command.setEndState(-1);
            // The transaction is aborted only while one is open, whichever step failed.
            if (command.isUseTransaction() && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
            return false;
        }
    }

    /**
     * With no transaction to abort, the caller that should have opened one gets the exception, and
     * run and runOrAbort skip their dialog.
     */
    private static void abort(BaseCommand command, EntityStore doc, Runnable onAbort, BadTransactionException e) {
        // a command told to use the caller's transaction where none is open: the caller is told
        if (!command.isUseTransaction() && !doc.isInTransaction()) {
            throw e;
        }
        abort(command, doc, onAbort);
    }

    /**
     * End state 1 marks a refused edit, unlike the -1 of runReporting.
     */
    private static void abort(BaseCommand command, EntityStore doc, Runnable onAbort) {
        if (command.isUseTransaction()) {
            doc.abortTransaction();
        }
        if (onAbort != null) {
            onAbort.run();
        }
        command.setEndState(1);
    }
}
