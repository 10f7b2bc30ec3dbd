/*
 * Callable run on the JavaFX application thread by InitialOperationPanel.createWebView to build
 * the start page. It creates the application from the configured path with the given class loader
 * and installs its scene in the JFXPanel. It then stores the controller on the owner, loads the
 * URL, and attaches a new BrowserBridgeImpl to handle calls from the page.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx.InitialOperationApplication;

import java.util.concurrent.Callable;

import javafx.embed.swing.JFXPanel;

class InitialOperationTask implements Callable {
    final String path;
    final ClassLoader classLoader;
    final JFXPanel panel;
    final String url;
    final InitialOperationPanel owner;

    InitialOperationTask(final InitialOperationPanel owner, final String path, final ClassLoader cl, final JFXPanel panel, final String url) {
        this.owner = owner;
        this.path = path;
        classLoader = cl;
        this.panel = panel;
        this.url = url;
    }

    public Void loadApplication() throws Exception {
        final InitialOperationApplication app = new InitialOperationApplication(path);
        app.setClassLoader(classLoader);
        panel.setScene(app.createScene());
        // The controller is published on the owner before it is used. RecentProjectsUpdateTask
        // reads it from there later.
        owner.controller = app.getController();
        owner.controller.loadURL(url);
        owner.controller.setBridge(new BrowserBridgeImpl());
        return null;
    }

    @Override
    public Object call() throws Exception {
        // Always returns null, because the work happens through side effects only.
        return loadApplication();
    }
}
