/*
 * Common getters shared by loaded OSGi bundles and by plugin jar files on disk, so callers can
 * list installed and pending plugins alike and reach each one's file.
 */
package com.fenralia.astah.extension.plugin.model;

import java.io.File;
import java.net.URI;

public interface PluginInformation {

	public String getBundleName();

	public String getSymbolicName();

	public String getDescription();

	public String getVersion();

	public String getTargetAstahVersion();
	
	public String getDocURL();
	
	public String getTargetAstahEdition();
	
	public String getTargetAstah();

	public String getStateString();

	public boolean isEnable();

	public String getConfiurationState();

	public URI toURI();

	public File getFile();

	public boolean isError();
	
	public boolean isSystem();

}
