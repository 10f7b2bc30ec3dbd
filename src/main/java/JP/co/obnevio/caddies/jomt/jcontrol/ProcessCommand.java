/*
 * Holds an executable and its arguments for an external tool and joins them into one command list
 * with the executable first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

class ProcessCommand {
    final ExecuteExternalToolCommand command;

    String executable;

    List arguments;

    ProcessCommand(ExecuteExternalToolCommand command) {
        this.command = command;
        arguments = new ArrayList();
    }
    
    public List buildCommandLine() {
    	// A new list is built on every call, and an unset executable is added as null.
    	List command = new ArrayList();
    	command.add(executable);
    	command.addAll(arguments);
    	return command;
    }
}
