/*
 * Runnable that gets an OpenPrjSeqCommand from MacJude, sets on it the argument string given at
 * construction, and executes it.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;

final class OpenPrjSeqTask implements Runnable { 
	final String argumentString;
	OpenPrjSeqTask(String argumentString){
		this.argumentString = argumentString;
	}
			public void run(){
				OpenPrjSeqCommand cmd = MacJude.getOpenPrjSeqCommand();
				cmd.setArgumentString(argumentString);
				cmd.execute();		
		}
}
