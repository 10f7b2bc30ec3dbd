/*
 * Tests that the external tool menu command runs a configured program against a saved project.
 * Before each test the program is set up, a new project gets the class Shop and is saved as
 * shop.asta in the temp directory, so the project has a path on disk. Each test stores a program
 * and an argument template in SystemEnvironment under "<tool>.program" and "<tool>.arguments",
 * then runs "ExecuteExternalTool%<tool>". The tool creates a file named from ${current_project}
 * plus ".ran", so the file's existence shows the placeholder became the saved path. close resets
 * the static AppContext state the setup changed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemEnvironment;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandEvent;
import unnamed.CommandManager;

/**
 * Section K, external tools (job 127), run as the menus run them on a project saved by the program;
 * the team-server jobs are in TeamServerJobsTest.
 */
class ExternalToolAndServerJobsTest {

    @TempDir
    Path dir;

    private Path file;

    private UClassifier shop;

    @BeforeEach
    void savedProject() throws Exception {
        SystemInitializer.getInstance().initialize();
        // Set before the first menu command, so no command run by these tests waits on a dialog.
        AppContext.suppressDialogs = true;
        AppContext.viewManager = new ViewManager();
        menu("CreateNewPrj");
        JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        // The class is created between beginTransaction and commitTransaction, and the store is
        // saved only after the commit.
        store.beginTransaction();
        shop = ClassifierFactory.createClass(store, ERModelManager.getProjectModel(store), "Shop");
        store.commitTransaction();
        file = dir.resolve("shop.asta");
        // The save gives the project the path that ${current_project} expands to; for example it
        // ends in shop.asta, so the tool below creates shop.asta.ran.
        store.save(file.toString());
    }

    @AfterEach
    void close() {
        // AppContext fields are static, so they are cleared here to keep one test's project and
        // settings from reaching the next.
        AppContext.viewManager = null;
        AppContext.suppressDialogs = false;
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    private static void menu(String command) {
        // The text after '%' in the command string carries the argument, such as the tool name in
        // "ExecuteExternalTool%touch_tool".
        CommandManager.getInstance().execute(new CommandEvent(CommandManager.getInstance(), 0, command, 0, 1));
    }

    @Test
    void externalToolGetsTheCurrentProjectPath() throws Exception {
        SystemEnvironment.setString("touch_tool.program", "touch");
        SystemEnvironment.setString("touch_tool.arguments", "${current_project}.ran");
        menu("ExecuteExternalTool%touch_tool");
        assertTrue(Files.exists(Path.of(file + ".ran")));
    }

    /** A tool that writes much to its error stream before it ends is read to its end. */
    @Test
    void externalToolWithMuchErrorOutputEnds() throws Exception {
        // The script writes 200000 bytes to its error stream before it touches "$1"; a child whose
        // error pipe is not read can block once the pipe fills.
        Path tool = Files.writeString(dir.resolve("noisy.sh"), "#!/bin/sh\nhead -c 200000 /dev/zero >&2\ntouch \"$1\"\n");
        tool.toFile().setExecutable(true);
        SystemEnvironment.setString("noisy_tool.program", tool.toString());
        SystemEnvironment.setString("noisy_tool.arguments", "${current_project}.ran");
        // The preemptive timeout stops the menu command after 30 seconds, so a blocked tool fails
        // the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> menu("ExecuteExternalTool%noisy_tool"));
        assertTrue(Files.exists(Path.of(file + ".ran")));
    }
}
