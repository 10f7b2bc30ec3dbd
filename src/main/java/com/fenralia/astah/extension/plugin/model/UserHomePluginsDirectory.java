/*
 * Picks the "plugins" folder inside the user configuration directory and creates it, with any
 * missing parents, on construction; a failed mkdirs is not reported.
 */
package com.fenralia.astah.extension.plugin.model;

import java.io.File;

public class UserHomePluginsDirectory {
	private File pluginsDirectory;

	public UserHomePluginsDirectory(UserHomeConfigDirectory userHome) {
		if (userHome == null) {
			throw new IllegalArgumentException("userHome is null.");
		}
		File file = userHome.getFile();
		if (file == null) {
			throw new IllegalStateException("userHome doesn't have specified file.");
		}
		// Only an existing regular file is rejected; a path that does not exist yet passes.
		if (file.isFile()) {
			throw new IllegalStateException("userHome doen't have directory.");
		}
		pluginsDirectory = new File(file, "plugins");
		pluginsDirectory.mkdirs();
	}

	public File getFile() {
		return pluginsDirectory;
	}
}
