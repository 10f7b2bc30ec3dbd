package com.fenralia.jude.api.inf.editor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;

import org.junit.jupiter.api.Test;

class TransactionManagerTest {

    @Test
    void refusesTransactionsWithoutProject() {
        Project open = ProjectManager.getCurrentProject();
        ProjectManager.setProject(null);
        try {
            assertThrows(BadTransactionException.class, TransactionManager::beginTransaction);
            assertThrows(BadTransactionException.class, TransactionManager::endTransaction);
            assertFalse(TransactionManager.isInTransaction());
        } finally {
            ProjectManager.setProject(open);
        }
    }
}
