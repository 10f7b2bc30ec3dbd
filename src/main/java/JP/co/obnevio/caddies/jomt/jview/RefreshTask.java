/*
 * Wraps a ViewRefresher so that its refresh can be run as a Runnable.
 */
package JP.co.obnevio.caddies.jomt.jview;

class RefreshTask implements Runnable {
    final ViewRefresher target;
    RefreshTask(ViewRefresher view) {
        target = view;
    }

    @Override
    public void run() {
        target.refresh();
    }
}
