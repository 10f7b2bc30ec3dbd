/*
 * Uninstalls a plugin by deleting the file it reports and returns whether the delete succeeded; a
 * SecurityException from the delete is wrapped in PluginUninstallException.
 */
package com.fenralia.astah.extension.plugin.operation;

import com.fenralia.astah.extension.plugin.exception.PluginUninstallException;
import com.fenralia.astah.extension.plugin.model.PluginInformation;

import java.io.File;

public class PluginUninstaller {
	
	public boolean uninstall(PluginInformation information){
		if(information == null){
			throw new IllegalArgumentException("information is null");
		}
		
		File pluginFile = information.getFile();
		try{
			return pluginFile.delete();
		}catch(SecurityException e){
			throw new PluginUninstallException(e);
		}
	}

}
