/*
 * Exercises EntityStore: transactions that add, remove and change entities, undo and redo across
 * transactions, saving and loading in both save formats, and misuse rejected with
 * BadTransactionException or BadEntityException. Named is the test entity: rename reports itself
 * to recordChange before changing its name, so the store can keep the old state through storeState
 * and put it back through restoreState. storeWith fills a fresh store inside one committed
 * transaction. Backup and compression are static settings switched on the class itself, not on a
 * store.
 */
package JP.co.obnevio.caddies.golf.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.swing.undo.StateEditable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntityStoreTest {

    /** A named entity whose name undo and redo restore. */
    static class Named implements StateEditable, Serializable {
        /**
         * The name is the entity's whole state, both what storeState saves and what restoreState
         * puts back.
         */
        String name;

        Named(String name) {
            this.name = name;
        }

        /**
         * The change is recorded before the assignment so the kept state holds the old name; abort
         * and undo put that name back.
         */
        void rename(String newName) {
            EntityStore.recordChange(this);
            name = newName;
        }

        @Override
        public void storeState(Hashtable<Object, Object> state) {
            state.put("name", name);
        }

        @Override
        public void restoreState(Hashtable<?, ?> state) {
            name = (String) state.get("name");
        }
    }

    private static EntityStore storeWith(Named... entities) {
        EntityStore store = new EntityStore();
        store.beginTransaction();
        for (Named n : entities) {
            store.addEntity(n);
        }
        store.commitTransaction();
        return store;
    }

    @Test
    void savedProjectOpensWithTheSameEntities(@TempDir Path dir) throws Exception {
        Named model = new Named("model");
        EntityStore store = storeWith(model, new Named("class"));
        store.putNamedEntity("ProjectModel", model);
        // Both formats are saved to the same path, so the second save overwrites the first; with
        // backups on, a .bak copy exists after the loop.
        String path = new File(dir.toFile(), "p.prj").getPath();
        EntityStore.setCreateBackup(true);
        for (boolean compress : new boolean[] {false, true}) {
            EntityStore.setCompressSave(compress);
            store.saveAs(path);
            assertFalse(store.isModified());

            EntityStore opened = new EntityStore();
            opened.load(path);
            assertEquals(2, opened.getAllEntities().size());
            Named read = (Named) opened.getEntity("ProjectModel");
            assertEquals("model", read.name);
            // Ids survive a save and a load, and getEntity takes either a name given to
            // putNamedEntity or an id written as a decimal string.
            assertEquals(opened.getId(read), store.getId(model));
            assertTrue(opened.contains(opened.getEntity(Integer.toString(store.getId(model)))));
        }
        assertTrue(new File(path + ".bak").exists());
        // An unknown name throws instead of returning null.
        assertThrows(BadEntityException.class, () -> store.getEntity("NoSuchModel"));
    }

    @Test
    void abortedTransactionLeavesNothing() {
        Named kept = new Named("kept");
        EntityStore store = storeWith(kept);
        store.beginTransaction();
        Named added = new Named("added");
        store.addEntity(added);
        kept.rename("renamed");
        store.removeEntity(kept);
        // Aborting undoes the add, the rename and the removal made since beginTransaction, and
        // leaves no edit behind to undo.
        store.abortTransaction();

        assertEquals(1, store.getAllEntities().size());
        assertTrue(store.contains(kept));
        assertFalse(store.contains(added));
        assertEquals("kept", kept.name);
        assertFalse(store.hasEdits());
    }

    @Test
    void undoAndRedoOfATransaction() {
        Named a = new Named("a");
        EntityStore store = storeWith(a);
        // A one-element array lets the lambda count events.
        int[] events = new int[1];
        store.addEntityStoreListener(e -> events[0]++);
        store.beginTransaction();
        a.rename("b");
        a.rename("c");
        Named added = new Named("x");
        store.addEntity(added);
        store.commitTransaction();

        // The first undo reverts the whole second transaction (both renames and the add) and the
        // second reverts the storeWith transaction, removing a, after which nothing is left to
        // undo.
        store.undo();
        assertEquals("a", a.name);
        assertFalse(store.contains(added));
        store.undo();
        assertFalse(store.contains(a));
        assertFalse(store.canUndo());

        store.redo();
        store.redo();
        assertEquals("c", a.name);
        assertTrue(store.contains(added));
        assertFalse(store.canRedo());
        // Five events: one for the commit and one for each undo and redo; the storeWith commit
        // happened before the listener was added.
        assertEquals(5, events[0]);
    }

    @Test
    void transactionsMisused(@TempDir Path dir) {
        EntityStore store = new EntityStore();
        // Committing with no open transaction, beginning a second one and saving while one is open
        // are all refused.
        assertThrows(BadTransactionException.class, store::commitTransaction);
        store.beginTransaction();
        assertThrows(BadTransactionException.class, store::beginTransaction);
        assertThrows(BadTransactionException.class,
                () -> store.saveAs(new File(dir.toFile(), "p.prj").getPath()));
        assertThrows(BadEntityException.class, () -> store.addEntity("not an entity"));

        // With editing turned off the add is still accepted, but the commit is refused; aborting
        // then leaves the store empty.
        store.setEditable(false);
        store.addEntity(new Named("n"));
        assertThrows(BadTransactionException.class, store::commitTransaction);
        store.abortTransaction();
        assertTrue(store.getAllEntities().isEmpty());
    }
}
