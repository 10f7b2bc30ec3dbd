package JP.co.obnevio.caddies.jomt.jutil;

/**
 * A task that computes a value on the event thread; TaskRunner.invokeAndWait returns it.
 */
public abstract class ResultTask implements Runnable {

    /**
     * Null until run() has run; set on whichever thread runs the task.
     */
    private Object result;

    public abstract Object runWithResult();

    public void run() {
        result = runWithResult();
    }

    public Object getResult() {
        return result;
    }
}
