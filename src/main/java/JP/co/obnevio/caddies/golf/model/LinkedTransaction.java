package JP.co.obnevio.caddies.golf.model;

/**
 * Work that is to be carried out inside the next transaction of a store; it is done once applied.
 */
public class LinkedTransaction {
    private final Runnable work;
    private boolean done;

    public LinkedTransaction(Runnable work) {
        this.work = work;
    }

    public boolean isDone() {
        return done;
    }

    /** Runs the work, once. */
    public void apply() {
        // done is set before the work runs, so neither a nested apply nor a retry after the work
        // throws ever runs it a second time.
        if (!done) {
            done = true;
            work.run();
        }
    }
}
