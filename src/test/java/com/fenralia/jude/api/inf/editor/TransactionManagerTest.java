package com.fenralia.jude.api.inf.editor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;

import org.junit.jupiter.api.Test;

class TransactionManagerTest {

    @Test
    void refusesTransactionsWithoutProject() {
        assumeTrue(ProjectManager.getInstance().getCurrentProject() == null, "an earlier test left a project open");
        assertThrows(BadTransactionException.class, TransactionManager::beginTransaction);
        assertThrows(BadTransactionException.class, TransactionManager::endTransaction);
        assertFalse(TransactionManager.isInTransaction());
    }
}
