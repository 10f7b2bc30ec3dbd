package JP.co.obnevio.caddies.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import unnamed.CommandEvent;
import unnamed.CommandManager;

/**
 * Section J, job 126: "CheckVersion" asks the update server (here a local one) for the releases,
 * sending the install id and, when the user allows it, the command usage log, which is cleared
 * once the reply has been read. (The edition table is known only for the named product lines,
 * so this build's feed never lists a newer release for it.)
 */
class VersionCheckJobTest {

    @Test
    void updateServerGetsTheInstallIdAndCommandLogOnce() throws Exception {
        SystemInitializer.getInstance().initialize();
        StringBuilder request = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request.append(exchange.getRequestURI()).append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] feed = ("<feed><entry><title>New release</title><category term=\"astah_professional astah_UML\"/>"
                    + "<category term=\"99.0\"/><updated>2030-01-02T00:00:00Z</updated></entry></feed>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, feed.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(feed);
            }
        });
        server.start();
        String old = VersionFetcher.UPDATE_URL;
        VersionFetcher.UPDATE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/check-update.xml";
        AppContext.suppressDialogs = true;
        AppContext.ViewList.setBoolean("check_latest.at_launching", true);
        AppContext.ViewList.setBoolean("jude.report_command_log", true);
        try {
            menu("CreateNewPrj");
            menu("CheckVersion");
        } finally {
            VersionFetcher.UPDATE_URL = old;
            AppContext.suppressDialogs = false;
            AppContext.ViewList.setBoolean("jude.report_command_log", false);
            AppContext.ProjectAccess.setCurrentProject(null);
            server.stop(0);
        }
        assertTrue(request.toString().contains("id=" + AppContext.ViewList.getString("vc.uid")), request.toString());
        assertTrue(request.toString().contains("&CreateNewPrj="), request.toString());
        assertTrue(AppContext.commandLogMap.isEmpty());
    }

    private static void menu(String command) {
        CommandManager.getInstance().execute(new CommandEvent(CommandManager.getInstance(), 0, command, 0, 1));
    }
}
