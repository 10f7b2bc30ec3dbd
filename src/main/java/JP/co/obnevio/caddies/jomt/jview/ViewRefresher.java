package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A dialog over the main window that brings the open views up to date (refresh, also queued as a
 * RefreshTask).
 */
public class ViewRefresher extends JDialog {

    private static final long serialVersionUID = 1L;

    public ViewRefresher(JFrame frame) {
        super(frame, true);
    }

    public void refresh() {
        if (AppContext.viewManager != null) {
            AppContext.viewManager.refreshViews();
        }
        repaint();
    }
}
