/*
 * Installs a plugin jar by checking it as a PluginFile and copying it into the user's plugins
 * directory. It also acts as the drop handler that the host application calls through
 * isPluginFile, installPluginFile and isInstalled. install reports problems by exception, while
 * installPluginFile logs them and records success in a flag.
 */
package com.fenralia.astah.extension.plugin.operation;

import com.fenralia.astah.extension.plugin.exception.PluginFormatException;
import com.fenralia.astah.extension.plugin.model.PluginFile;
import com.fenralia.astah.extension.plugin.model.PluginInformation;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginInstaller implements JP.co.obnevio.caddies.jomt.jcontrol.mode.PluginInstaller {

	private static final Logger logger = LoggerFactory.getLogger(PluginInstaller.class);

	private UserHomePluginsDirectory pluginsDirectory;

	private FileCopier copier = new FileCopier();

	/**
	 * Set when any dropped file installs, and never cleared.
	 */
	private boolean installed = false;

	public PluginInstaller(UserHomePluginsDirectory pluginsDirectory) {
		this.pluginsDirectory = pluginsDirectory;
	}

	public PluginInformation install(File pluginFile) throws IllegalArgumentException, PluginFormatException {
		if (pluginFile == null) {
			throw new IllegalArgumentException("file is null.");
		}
		if (!pluginFile.exists()) {
			throw new IllegalArgumentException("file is not exist.");
		}
		PluginFile plugin;
		try {
			// A format problem from reading the jar is rethrown as IllegalArgumentException with
			// the same message. A readable jar that fails isValid is rethrown below as
			// PluginFormatException.
			plugin = new PluginFile(pluginFile);
		} catch (PluginFormatException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		if (plugin.isValid()) {
			try {
				File pluginsDir = pluginsDirectory.getFile();
				// An existing file of the same name in the plugins directory is overwritten, and
				// I/O failures become IllegalStateException.
				copier.copy(pluginsDir, pluginFile);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		} else {
			throw new PluginFormatException("plugin is not valid.");
		}
		logger.info("Install {}", plugin);
		return plugin;
	}

	/**
	 * A dropped file is a plugin when it is a jar with a bundle symbolic name.
	 */
	@Override
	public boolean isPluginFile(File droppedFile) {
		try {
			return droppedFile.getName().endsWith(".jar") && new PluginFile(droppedFile).isValid();
		} catch (PluginFormatException e) {
			return false;
		}
	}

	/**
	 * Installs a dropped plugin; it starts with the next start of the program. A failure is logged.
	 */
	@Override
	public void installPluginFile(File droppedFile) {
		try {
			install(droppedFile);
			// Reached only when install returns, so a failing install leaves the flag unchanged.
			installed = true;
		} catch (RuntimeException e) {
			logger.error("error has occurred.", e);
		}
	}

	/**
	 * Whether a plugin was installed since the program started.
	 */
	@Override
	public boolean isInstalled() {
		return installed;
	}
}
