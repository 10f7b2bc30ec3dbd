package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Holds back the change notices from the model to the presentations while a bulk change (a merge
 * of referenced models) runs; the views are brought up to date afterwards.
 */
public class UpdateNotifier {

    private static int suspended = 0;

    public static synchronized void suspend() {
        // Nested suspends count up; notices stay held until each one is matched by a resume.
        suspended++;
    }

    public static synchronized void resume() {
        // A resume without a matching suspend is ignored, so the count never drops below zero.
        if (suspended > 0) {
            suspended--;
        }
    }

    public static synchronized boolean isSuspended() {
        return suspended > 0;
    }
}
