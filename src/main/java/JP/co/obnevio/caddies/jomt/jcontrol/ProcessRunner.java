package JP.co.obnevio.caddies.jomt.jcontrol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the external tool of an ExecuteExternalToolCommand: the command line is the executable
 * followed by its arguments.
 */
class ProcessRunner {

    final ExecuteExternalToolCommand command;

    private List commandLine = new ArrayList();

    ProcessRunner(ExecuteExternalToolCommand command) {
        this.command = command;
    }

    public void setCommand(List commandLine) {
        // The list is copied, so later changes to the caller's list do not alter the command line.
        // Null gives an empty command line.
        this.commandLine = commandLine == null ? new ArrayList() : new ArrayList(commandLine);
    }

    public Process start() throws IOException {
        List<String> words = new ArrayList<String>();
        for (Object word : commandLine) {
            // Each word becomes text through String.valueOf, so a null entry becomes "null".
            words.add(String.valueOf(word));
        }
        // An empty command line makes ProcessBuilder.start throw IndexOutOfBoundsException.
        return new ProcessBuilder(words).start();
    }
}
