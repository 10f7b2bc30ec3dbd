package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.MapMoveMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MapResizeMode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import unnamed.IMode;

/**
 * The map window: a tool window over the main window that shows the map view of its model. One
 * button drags the shown area (MapMoveMode), the other draws a new one (MapResizeMode). Closing it
 * takes it off the view manager, so that it can be opened again.
 */
public class MapWindow {

    private final JDialog frame;

    public MapWindow(MapModel model) {
        // Without a view manager the dialog has no owner and floats on its own.
        Component main = AppContext.viewManager == null ? null : AppContext.viewManager.getMainFrame().getComponent();
        Window owner = main == null ? null : (main instanceof Window ? (Window) main : SwingUtilities.getWindowAncestor(main));
        frame = new JDialog(owner);
        final MapView view = model.getMapView();
        DiagramCanvas screen = view.getScreen();
        // Both modes listen to every mouse event on the canvas; the button pressed decides which
        // one acts.
        IMode[] modes = { new MapMoveMode(view), new MapResizeMode(view) };
        for (int i = 0; i < modes.length; i++) {
            screen.addMouseListener(modes[i]);
            screen.addMouseMotionListener(modes[i]);
        }
        frame.getContentPane().add(screen, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // A new canvas size changes the scale that fits, so the map is refitted on each resize.
        screen.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                view.refresh();
            }
        });
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // The manager is cleared only if it still holds this window, so closing an old map
                // window leaves a newer one registered.
                if (AppContext.viewManager != null && AppContext.viewManager.getMapWindow() == MapWindow.this) {
                    AppContext.viewManager.setMapWindow(null);
                    AppContext.viewManager.setMapModel(null);
                }
            }
        });
    }

    /** The window itself (title, place, size, shown). */
    public JDialog getFrame() {
        return frame;
    }
}
