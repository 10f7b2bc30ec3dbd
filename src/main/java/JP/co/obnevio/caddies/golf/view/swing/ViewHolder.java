package JP.co.obnevio.caddies.golf.view.swing;

/**
 * What holds the views of the application window, as the views reach it.
 */
public interface ViewHolder {
}
