/*
 * Runs the program from the command line: it checks the Java runtime, starts the JudeOpenAPI
 * instance, opens the project named in the arguments, runs each parsed command in turn and turns
 * the outcome into a process exit code. main does the environment checks and calls System.exit.
 * execute does the work and maps each exception type to one of the negative codes.
 * CommandLineParser supplies the headless choice, the project path and the command list, and each
 * command runs on TaskRunner through CommandTask.
 */
package com.fenralia.jude.cmdline;

import JP.co.obnevio.caddies.jomt.JudeRunner;
import JP.co.obnevio.caddies.jomt.api.BadProjectException;
import JP.co.obnevio.caddies.jomt.api.JudeOpenAPI;
import JP.co.obnevio.caddies.jomt.api.ProjectNotFoundException;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.JavaEnvironment;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;
import JP.co.obnevio.caddies.jomt.jutil.ShutdownUtil;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

public class JudeCommandRunner extends JudeRunner {
    
    /**
     * These exit statuses are handed to System.exit; POSIX shells see them modulo 256, so -2 shows
     * as 254.
     */
    public static int SUCCESS = 0;
    public static int COMMAND_EXEC_FAILED = -1;
    public static int INVALID_COMMAND_OPTIONS = -2;
    public static int FILE_NOT_FOUND = -3;
    public static int BAD_PROJECT = -4;
    public static int INVALID_JRE_VERSION = -5;
    public static int NOT_SUPPORTED_FILE = -6;
    public static int INVALID_JAVA_VENDOR = -7;
    
    private static final Logger logger = LoggerFactory.getLogger(JudeCommandRunner.class);
    
    private static final SystemInitializer initializer = SystemInitializer.getInstance();
    
    /**
     * When true, main skips System.exit and execute skips quitting the API, so a caller can run
     * them and keep its JVM.
     */
    public static boolean testing = false;
    
    public static void main(String[] args) throws Exception {
        JudeCommandRunner runner = new JudeCommandRunner();
        
        if (!runner.isValidJavaVersion()) {
            System.err.println("This Java version is not supported in Astah."
                               + " Valid Java version is " + JavaEnvironment.requiredVersion + " or higher."
                               + " Java version: " + JavaEnvironment.getJavaVersion());
            ShutdownUtil.cleanUp();
            if (testing) return;
            System.exit(INVALID_JRE_VERSION);
        }
        // A wrong vendor only prints a warning, and the run goes on.
        if (!runner.isValidJavaVmVendor()) {
            System.err.println("This Java vendor is not supported in Astah."
                               + " Java Vendor: " + JavaEnvironment.getJavaVendor());
        }
        
        // Fewer than two tokens prints the usage text and ends with INVALID_COMMAND_OPTIONS (-2)
        // before any parsing.
        if (2 > args.length) {
            System.err.println("invaild argument!");
            System.err.println("Usage: com.fenralia.jude.cmdline.JudeCommandRunner [-options]");
            System.err.println("where options include:");
            System.err.println("    -f,--file <target file>    target file");
            System.err.println("    -image                     export documents to image");
            System.err.println("    -o,--output <output dir>   output dir");
            System.err.println("    -t,--type <image type>     png/jpg/emf (emf is supported by uml or professional only.)");
            System.err.println("    -resized                   resized export image's font(Main purpose:Exporting at other OS)");
            System.err.println("    -diff <base astah project file> <reference astah project file>   jude/asta");
            ShutdownUtil.cleanUp();
            if (testing) return;
            System.exit(INVALID_COMMAND_OPTIONS);
        }
        int returnCode = runner.execute(args);
        ShutdownUtil.cleanUp();
        if (testing) return;
        System.exit(returnCode);
    }

    @Override
    public void run(String[] args) {
        execute(args);
    }
    
    public int execute(String[] args) {
        int returnCode = SUCCESS;
        
        try {
            CommandLineParser parser = new CommandLineParser(args);
            // This is set before the API starts, since AWT reads java.awt.headless when its
            // toolkit first loads.
            boolean isHeadless = parser.isHeadless();
            if (isHeadless) setHeadless();
            AppContext.commandLineMode = true;
            JudeOpenAPI.getInstance().run(true, isHeadless);
            String projectPath = parser.getProjectPath();
            // The project opens before commands are parsed. If opening throws, parsing never
            // happens and the open error decides the code.
            if (projectPath != null) {
                JudeOpenAPI.getInstance().openProject(projectPath, false, true);
            }
            List commands = parser.parseCommands();
            executeCommands(commands);
        } catch (BadProjectException e) {
            logger.error("error has occurred.", e);
            returnCode = BAD_PROJECT;
        } catch (ProjectNotFoundException e) {
            logger.error("error has occurred.", e);
            returnCode = FILE_NOT_FOUND;
        } catch (InvalidCommandOptionsException e) {
            returnCode = INVALID_COMMAND_OPTIONS;
        } catch (UnsupportedFileException e) {
            returnCode = NOT_SUPPORTED_FILE;
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            returnCode = COMMAND_EXEC_FAILED;
        } finally {
            // Returning here skips quitting, so the API stays running between test calls.
            if (testing) return returnCode;
            // A failure while quitting is only logged, and the code already chosen stands.
            try {
                JudeOpenAPI.getInstance().quit();
            } catch (Exception e) {
                logger.error("error has occurred.", e);
            }
        }
        return returnCode;
    }
    
    protected void executeCommands(List commands) throws Exception {
        // Each element is cast to BaseCommand; any other type fails the cast, and execute reports
        // COMMAND_EXEC_FAILED (-1).
        for (Iterator i = commands.iterator(); i.hasNext();) {
            executeCommand((BaseCommand) i.next());
        }
    }
    
    /**
     * Null commands are skipped. Each command runs through TaskRunner and this call blocks until
     * it finishes, so commands run strictly in list order. A command that ends in a failed state
     * ends the run.
     */
    protected void executeCommand(BaseCommand command) throws Exception {
        if(null == command) return;
        TaskRunner.invokeAndWait(new CommandTask(this, command));
        // Any non-zero end state counts as a failure. This plain Exception reaches execute's last
        // catch and becomes COMMAND_EXEC_FAILED.
        if (command.getEndState() != 0) {
            throw new Exception(command.getClass().getSimpleName() + " failed.");
        }
    }
    
    protected void setHeadless() {
        // An explicit -Djava.awt.headless value, even false, is left as given.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }
    
    /**
     * Delegates to the SystemInitializer instance held in the static field.
     */
    public static void resetSystemForApi() {
        initializer.reset();
    }
}
