package com.fenralia.jude.api.inf.editor;

/**
 * The transaction of the project: every edit through the API runs between begin and end, and
 * abort takes the edits of the open transaction back.
 */
public interface ITransactionManager {

    void beginTransaction();

    void endTransaction();

    void abortTransaction();

    /**
     * True from begin until end or abort.
     */
    boolean isInTransaction();
}
