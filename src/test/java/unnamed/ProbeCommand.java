package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.undo.StateEditable;

/**
 * Test command for CommandLifecycleTest: records its runs and, when told to, edits a store inside
 * its own transaction and then fails.
 */
public class ProbeCommand extends BaseCommand {

    /**
     * Static, so that the runs of instances made from command text are seen by the tests, which
     * clear it before each one.
     */
    static final List<String> RUNS = new ArrayList<String>();

    static EntityStore store;

    boolean fail;

    int endState;

    @Override
    public void setArgumentString(String argument) {
        super.setArgumentString(argument);
        // Set here, so an argument given through the command text turns on failure as well.
        fail = "fail".equals(argument);
    }

    @Override
    public void execute() {
        // String.valueOf turns a null argument into "null", which the tests expect.
        RUNS.add(String.valueOf(argumentString));
        setEndState(endState);
        if (fail) {
            // The transaction is begun and left open; the test expects the command machinery to
            // end it when the exception passes.
            store.beginTransaction();
            store.addEntity(new Entity());
            throw new IllegalStateException("probe failure");
        }
    }

    /** A minimal store entity. */
    static class Entity implements StateEditable {
        @Override
        public void storeState(Hashtable<Object, Object> state) {
        }

        @Override
        public void restoreState(Hashtable<?, ?> state) {
        }
    }
}
