/*
 * Resolves the product's configuration directory as user.home, then user.config_dir, then
 * user.config_product_dir, with the last two names taken from the application property store.
 * Nothing is created on disk.
 */
package com.fenralia.astah.extension.plugin.model;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.io.File;

public class UserHomeConfigDirectory {

	private static final PropertyStore settings = AppContext2.getProperties();

	public File getFile() {
		return getProductConfigDirectory();
	}

	private File getProductConfigDirectory() {
		String productConfigDirName = settings
				.getString("user.config_product_dir");
		return new File(getUserConfigDirectory(), productConfigDirName);
	}

	private File getUserConfigDirectory() {
		String userConfigDirName = settings
				.getString("user.config_dir");
		String userHome = System.getProperty("user.home");
		return new File(userHome, userConfigDirName);
	}
}
