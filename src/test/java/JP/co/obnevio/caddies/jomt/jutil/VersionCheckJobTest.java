package JP.co.obnevio.caddies.jomt.jutil;

import static JP.co.obnevio.caddies.jomt.WindowDriver.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Section J, job 126: Help > Check Latest Version asks the update server (here a local one) for
 * the releases, sending the install id and, when the user allows it, the command usage log, which
 * is cleared once the reply has been read; with no newer release for this product the user is
 * told so. (The edition table is known only for the named product lines, so this build's feed
 * never lists a newer release for it.)
 */
class VersionCheckJobTest {

    @TempDir
    Path home;

    @Test
    void checkLatestVersionSendsTheInstallIdAndCommandLogOnceAndSaysThereIsNoNewerVersion() throws Exception {
        // The check runs through the main window, so it is skipped without a display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        StringBuilder request = new StringBuilder();
        // Port 0 takes a free port; the server listens on the loopback address only.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Both the URI and the body are recorded, since the id and the log may travel in
            // either.
            request.append(exchange.getRequestURI()).append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The feed's only entry names another product, so there is no newer release for this
            // one.
            byte[] feed = ("<feed><entry><title>New release</title><category term=\"other_product\"/>"
                    + "<category term=\"99.0\"/><updated>2030-01-02T00:00:00Z</updated></entry></feed>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, feed.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(feed);
            }
        });
        server.start();
        List<String> boxes = new ArrayList<String>();
        // Every 100 ms any open message box is recorded and answered with OK, so its modal dialog
        // does not block the test.
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                Object pane = w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                        ? ((JDialog) w).getContentPane().getComponent(0) : null;
                // Only unanswered panes are taken, so each box is recorded once.
                if (pane instanceof JOptionPane && ((JOptionPane) pane).getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                    boxes.add(((JDialog) w).getTitle() + ": " + ((JOptionPane) pane).getMessage());
                    ((JOptionPane) pane).setValue(JOptionPane.OK_OPTION);
                }
            }
        });
        String old = VersionFetcher.UPDATE_URL;
        // UPDATE_URL is static and is restored in finally.
        VersionFetcher.UPDATE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/check-update.xml";
        WindowDriver.start(home);
        WindowDriver.awaitPlugins();
        WindowDriver.settle();
        // Allows the command usage log to be sent with the request; reset in finally.
        AppContext.ViewList.setBoolean("jude.report_command_log", true);
        timer.start();
        try {
            // Creating the project logs CreateNewPrjSeq, which the request must then carry.
            click("CreateNewPrjSeq");
            click("CheckVersion");
        } finally {
            timer.stop();
            VersionFetcher.UPDATE_URL = old;
            AppContext.ViewList.setBoolean("jude.report_command_log", false);
            WindowDriver.stop();
            server.stop(0);
        }
        assertEquals(List.of("Modeling tool: There is no newer version. You are using the latest version."), boxes);
        assertTrue(request.toString().contains("id=" + AppContext.ViewList.getString("vc.uid")), request.toString());
        assertTrue(request.toString().contains("&CreateNewPrjSeq="), request.toString());
        // The log is cleared once the reply has been read.
        assertTrue(AppContext.commandLogMap.isEmpty(), String.valueOf(AppContext.commandLogMap));
    }
}
