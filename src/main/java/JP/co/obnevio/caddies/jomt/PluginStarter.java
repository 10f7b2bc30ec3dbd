/*
 * Runnable that starts plugins. It registers the PluginUIManager instance as a listener on the
 * plugin manager and sets AppContext.pluginsStarted. Only then does it start the manager with the
 * stored arguments, so the listener is in place before start runs.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.astah.extension.plugin.PluginManager;
import com.fenralia.astah.extension.plugin.ui.PluginUIManager;

class PluginStarter implements Runnable{
	final PluginManager pluginManager;
	final String[] arguments;
	final Jude jude;
	PluginStarter(Jude jude, PluginManager pluginManager, String[] arguments){
		this.jude = jude;
		this.pluginManager =  pluginManager;
		this.arguments = arguments;
	}
	public void run(){
		pluginManager.addPluginManageListener(PluginUIManager.getInstance());
		AppContext.pluginsStarted = true;
		pluginManager.start(arguments);
	}
}
