/*
 * Exercises ChangeParentCommand on an in-memory EntityStore holding a small package tree: root
 * owns a, and a owns b and c. Each test builds a command from the store, the new parent and the
 * elements to move, calls start, and then reads the command's end state, the namespaces and the
 * store's transaction flag. An anonymous subclass that throws on its second move shows that a
 * failure part way undoes the first move and leaves no transaction open.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules of a model-changing command on a real model: it changes the model inside its own
 * transaction, refuses what would break the model (an element under itself) without change, and
 * a failure part way leaves the model as it was.
 */
class ChangeParentCommandTest {

    /**
     * Rebuilt before each test, so the moves made in one test never reach another.
     */
    private EntityStore store;
    private UPackageImp root;
    private UPackageImp a;
    private UPackageImp b;
    private UPackageImp c;

    @BeforeEach
    void buildModel() {
        store = new EntityStore();
        // The tree is built in one transaction and committed before any test runs a command, so
        // each command starts with no transaction open.
        store.beginTransaction();
        root = pkg("root", null);
        a = pkg("a", root);
        b = pkg("b", a);
        c = pkg("c", a);
        store.commitTransaction();
    }

    /**
     * Adds a new package to the store and names it; when owner is non-null the package joins its
     * owned elements, while root passes null and stays unowned.
     */
    private UPackageImp pkg(String name, UPackageImp owner) {
        UPackageImp p = new UPackageImp();
        store.addEntity(p);
        p.setNameString(name);
        if (owner != null) {
            owner.addOwnedElement(p);
        }
        return p;
    }

    /**
     * Varargs lets a test pass one or more elements; they are handed to the command in the order
     * given.
     */
    private ChangeParentCommand command(UModelElement parent, UModelElement... elements) {
        ChangeParentCommand cmd = new ChangeParentCommand();
        cmd.setEntityStore(store);
        cmd.setParent(parent);
        cmd.setElements(elements);
        return cmd;
    }

    @Test
    void movesTheElementsUnderTheNewParent() {
        ChangeParentCommand cmd = command(b, c);
        cmd.start();

        // The test expects end state 0 on success and 1 on a refused move.
        assertEquals(0, cmd.getEndState());
        assertSame(b, c.getNamespace());
        assertFalse(a.getOwnedElements().contains(c));
        // The command must have closed the transaction it opened.
        assertFalse(store.isInTransaction());
    }

    @Test
    void refusesToPutAnElementUnderItselfAndChangesNothing() {
        // Moving a under b would make a its own ancestor, since b is owned by a.
        ChangeParentCommand cmd = command(b, a);
        cmd.start();

        assertEquals(1, cmd.getEndState());
        // Both namespaces unchanged show that nothing was moved part way.
        assertSame(root, a.getNamespace());
        assertSame(a, b.getNamespace());
    }

    @Test
    void aFailurePartWayLeavesTheModelAsItWas() {
        ChangeParentCommand cmd = new ChangeParentCommand() {
            private int moves;

            @Override
            protected void changeParent(UModelElement oldParent, UModelElement element, SimpleUml simpleUml) {
                // moves++ compares before it increments: the first call sees 0 and moves b, the
                // second sees 1 and throws before c is moved.
                if (moves++ == 1) {
                    throw new IllegalStateException("second move fails");
                }
                super.changeParent(oldParent, element, simpleUml);
            }
        };
        cmd.setEntityStore(store);
        cmd.setParent(root);
        cmd.setElements(new UModelElement[] {b, c});

        // The exception must come out of start, not be swallowed by the command.
        assertThrows(IllegalStateException.class, cmd::start);

        assertFalse(store.isInTransaction());
        assertSame(a, b.getNamespace());
        assertSame(a, c.getNamespace());
        // root owns only a again, so b's finished move was undone as well, not just c's skipped.
        assertEquals(1, root.getOwnedElements().size());
    }
}
