package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Runs the rest of a long job on a thread of its own, so that the window stays responsive.
 */
public class BackgroundExecutor {

    private BackgroundExecutor() {
    }

    public static void execute(Runnable job) {
        Thread thread = new Thread(job, "background job");
        // The thread is a daemon, so an unfinished job does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
