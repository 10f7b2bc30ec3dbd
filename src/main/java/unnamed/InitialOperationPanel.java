/*
 * Hosts a JavaFX web-view start page inside a Swing desktop pane. onCreate adds a panel at layer
 * 0, keeps it sized to the pane, installs JVM-wide proxy and authentication defaults, and builds
 * the scene on the JavaFX thread through InitialOperationTask, which stores the controller in this
 * object. The object also listens to RecentFileNotifier and turns "recentFileName" lists into
 * display name and full path pairs, which RecentProjectsUpdateTask sends to the controller on the
 * JavaFX thread. Each JavaFX hand-off waits at most one second, and a timeout is only logged while
 * the task still runs later. show and hide toggle the panel and do nothing before onCreate.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.RecentFileNotifier;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx.InitialOperationController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.Authenticator;
import java.net.ProxySelector;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitialOperationPanel implements PropertyChangeListener {
    static final Logger logger = LoggerFactory.getLogger(InitialOperationPanel.class);

    /**
     * One empty border instance shared by every panel this class creates.
     */
    private static final EmptyBorder emptyBorder = new EmptyBorder(0, 0, 0, 0);

    private static final Color borderColor = SystemColor.windowBorder;

    /**
     * These three fields are package-visible because the helper classes use them.
     * ComponentResizeAdapter resizes panel to desktopPane, and InitialOperationTask assigns
     * controller.
     */
    JDesktopPane desktopPane;
    JPanel panel;
    InitialOperationController controller;

    public InitialOperationPanel(final JDesktopPane desktopPane) {
        this.desktopPane = desktopPane;
    }

    public void onCreate() {
        logger.trace("create");
        addPanelToDesktop();
    }

    private void addPanelToDesktop() {
        panel = new JPanel(new BorderLayout());
        panel.setBorder(emptyBorder);
        // The constraint Integer 0 places the panel in JLayeredPane's default layer.
        desktopPane.add(panel, new Integer(0));
        desktopPane.addComponentListener(new ComponentResizeAdapter(this));
        final Component component = createWebView();
        panel.add(component, BorderLayout.CENTER);
        // Registered last, so recent-file notifications start only after the web view has been
        // requested.
        RecentFileNotifier.getInstance().addPropertyChangeListener(this);
    }

    /* Creates the panel hosting the web view; waits up to one second for the JavaFX thread. */
    protected JFXPanel createWebView() {
        // Replaces the process-wide ProxySelector and Authenticator, which affects every URL
        // connection in the JVM, not just the web view.
        setupNetworkDefaults();
        ClassLoader cl = getClass().getClassLoader();
        final JFXPanel webViewPanel = new JFXPanel();
        final String path = AppContext2.getInstance().getString("initial_operation.path");
        final String url = AppContext2.getInstance().getString("initial_operation.url");
        webViewPanel.setBorder(new SideLineBorder(1, 8, borderColor));
        webViewPanel.setBackground(Color.WHITE);
        FutureTask task = new FutureTask<Void>(new InitialOperationTask(this, path, cl, webViewPanel, url));
        Platform.runLater(task);
        try {
            // Waits at most one second for the scene to be built. On timeout the panel is returned
            // empty and the scene fills it when the task finishes. Interruption or a failure
            // inside the task is rethrown as a RuntimeException.
            task.get(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            logger.debug("Create Web View Timed out.");
        }
        return webViewPanel;
    }

    private void setupNetworkDefaults() {
        ProxySelector.setDefault(new PreconfigProxySelector(this));
        Authenticator.setDefault(new ProxyAuthenticator2(this));
    }

    private void updateRecentFiles(final List files) {
        List recentList = new LinkedList();
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            final String fileName = (String) it.next();
            // Null entries are skipped, so the list sent to the page can be shorter than the
            // input.
            if (fileName == null) continue;

            String output = fileName;
            // Keeps the text after the last separator as the display name. For example, with "/",
            // "/work/m.x" becomes "m.x". A name with no separator is shown whole.
            int i = fileName.lastIndexOf(System.getProperty("file.separator"));
            if (i >= 0) {
                output = fileName.substring(i + 1);
            }
            StringPair sp = new StringPair();
            sp.first = output;
            sp.second = fileName;
            recentList.add(sp);
        }
        FutureTask task = new FutureTask<Void>(new RecentProjectsUpdateTask(this, recentList));
        Platform.runLater(task);
        try {
            // Same one-second wait as createWebView. A timeout is only logged and the update still
            // reaches the page later.
            task.get(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            logger.debug("update recent file in panel timed out");
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other property names from the notifier are ignored.
        if (!"recentFileName".equals(evt.getPropertyName())) return;

        updateRecentFiles((List) evt.getNewValue());
    }

    public void hide() {
        logger.trace("hide");
        hidePanel();
    }

    private void hidePanel() {
        // The null check makes hide and show do nothing until onCreate has created the panel.
        if (panel != null && panel.isVisible()) {
            panel.setVisible(false);
        }
    }

    public void show() {
        logger.trace("show");
        showPanel();
    }

    private void showPanel() {
        if (panel != null && !panel.isVisible()) {
            panel.setVisible(true);
        }
    }
}
