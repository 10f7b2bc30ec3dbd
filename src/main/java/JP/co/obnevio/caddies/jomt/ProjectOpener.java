/*
 * Runnable that opens one project file. It sets the current directory to the file's parent folder
 * and builds an OpenPrjCommand, adding the argument string only when one was given. It then runs
 * the command through the stored Jude as a CommandEvent named "OpenPrj".
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.io.File;

import unnamed.CommandEvent;

class ProjectOpener implements Runnable{
	final File file;
	final String argument;
	final Jude jude;
	ProjectOpener(Jude jude, File file, String argument){
		this.jude = jude;
		this.file = file;
		this.argument = argument;
	}
	public void run(){
		AppContext.setCurrentDirectory(file.getParent());
		OpenPrjCommand cmd = new OpenPrjCommand();
		cmd.setFile(file);
		if (argument != null){
			cmd.setArgumentString(argument);
		}
		jude.executeCommand(new CommandEvent(this, 0, "OpenPrj", cmd, 0, 2));
	}
}
