/*
 * Runnable that, when run, makes the given text editor fit its size to its content.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

class DelayedRefreshTask implements Runnable {
    
    DelayedRefreshTask(SuggestTextEditor target) { owner = target; }
    
    @Override
	public void run() { owner.fitSizeToContent(); }
    
    final SuggestTextEditor owner;
}
