/*
 * Describes a plugin jar on disk that is not yet installed. The constructor reads everything
 * needed in one pass: the main manifest attributes and every OSGI-INF/l10n bundle properties file
 * in the jar. After that the jar is closed, and all getters work from the cached attributes and
 * properties. Header values starting with "%" are resolved through those properties by language,
 * falling back to the default file. The state-related getters return fixed values for a file that
 * is not yet loaded.
 */
package com.fenralia.astah.extension.plugin.model;

import com.fenralia.astah.extension.plugin.PluginConfigurationState;
import com.fenralia.astah.extension.plugin.exception.PluginFormatException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

public class PluginFile implements PluginInformation {

	/**
	 * Captured once when the class loads, so a later change to the default locale does not affect
	 * getBundleName, getDescription or getDocURL.
	 */
	private static String defaultLocale = Locale.getDefault().toString();

	/**
	 * Group 1 is the suffix after "bundle": "" for bundle.properties and "_ja" for
	 * bundle_ja.properties.
	 */
	private static final Pattern bundleLocalePattern = Pattern.compile("OSGI-INF/l10n/bundle(.*)\\.properties");
	private JarFile jarFile;
	private File file;
	private Attributes manifestAttributes;
	/**
	 * Maps a locale suffix, without its leading underscore, to the properties loaded from that
	 * file; the key "" holds the default file.
	 */
	private Map localizedProperties = new LinkedHashMap();

	/**
	 * The jar is opened, its localizations are read and it is closed again here, so a file without
	 * a manifest is rejected up front.
	 */
	public PluginFile(File file) throws PluginFormatException {
		if (file == null) {
			throw new IllegalArgumentException("file is null");
		}
		try {
			this.file = file;
			jarFile = new JarFile(file);
			Manifest manifest = jarFile.getManifest();
			manifestAttributes = manifest != null ? manifest.getMainAttributes() : null;
		} catch (IOException e) {
			// Releases the jar when the manifest could not be read; jarFile is still null if
			// opening itself failed, which closeJarFile allows for.
			closeJarFile();
			throw new PluginFormatException("The file isn't jar file.", e);
		}

		if (manifestAttributes == null) {
			closeJarFile();
			throw new PluginFormatException("The file isn't plugin file.");
		}
		// Localizations have to be read before the jar is closed, because they stream entries from
		// it.
		loadLocalizations();
		closeJarFile();
	}

	private void closeJarFile() {
		try {
			if (jarFile != null) {
				jarFile.close();
			}
		} catch (IOException e) {
			// nothing more is read from it
		}
	}

	public boolean isValid() {
		String symbolicName = "";
		try {
			symbolicName = getSymbolicName();
		} catch (PluginFormatException e) {
			return false;
		}
		// A header such as ";x" trims to an empty name, so the isEmpty check still matters. The
		// name check reads only the path string, which stays available after the jar was closed.
		return jarFile.getName().endsWith(".jar") && negate(symbolicName.isEmpty());
	}

	@Override
	public String getSymbolicName() throws PluginFormatException {
		String symbolicName = getManifestValue("Bundle-SymbolicName");
		if (symbolicName == null || symbolicName.isEmpty()) {
			throw new PluginFormatException("Symbolic Name is null or empty.");
		}
		// Drops directives and attributes, e.g. "com.example.plugin;singleton:=true" becomes
		// "com.example.plugin".
		if (symbolicName.indexOf(";") != -1) {
			symbolicName = symbolicName.substring(0, symbolicName.indexOf(";"));
		}
		return symbolicName;
	}

	@Override
	public String getVersion() {
		return getManifestValue("Bundle-Version");
	}

	@Override
	public String getBundleName() {
		return getLocalizedName(defaultLocale);
	}

	public String getLocalizedName(String locale) {
		return getLocalizedHeader(locale, "Bundle-Name");
	}

	public String getDefaultBundleName() {
		return getLocalizedName("");
	}

	@Override
	public String getTargetAstahVersion() {
		String version = getManifestValue("Astah-Version");
		// A missing or empty header falls back to "6.6.0" here, and to "all" for the edition
		// below.
		return version != null && !version.isEmpty() ? version : "6.6.0";
	}

	@Override
	public String getTargetAstahEdition() {
		String edition = getManifestValue("Astah-Edition");
		return edition != null && !edition.isEmpty() ? edition : "all";
	}
	

	@Override
	public String getDocURL() {
		return getLocalizedDocURL(defaultLocale);
	}
	
	public String getLocalizedDocURL(String locale) {
		return getLocalizedHeader(locale, "Bundle-DocURL");
	}

	public String getDefaultURL() {
		return getLocalizedDocURL("");
	}

	@Override
	public URI toURI() {
		return file.toURI();
	}

	@Override
	public String getDescription() {
		return getLocalizedDescription(defaultLocale);
	}

	public String getLocalizedDescription(String locale) {
		return getLocalizedHeader(locale, "Bundle-Description");
	}

	public String getDefaultDescription() {
		return getLocalizedDescription("");
	}

	@SuppressWarnings("rawtypes")
	private void loadLocalizations() {
		final Enumeration entries = jarFile.entries();
		while (entries.hasMoreElements()) {
			final JarEntry entry = (JarEntry) entries.nextElement();
			final String entryName = entry.getName();
			final Matcher matcher = bundleLocalePattern.matcher(entryName);
			if (matcher.matches()) {
				String locale = matcher.group(1);
				// Example: "OSGI-INF/l10n/bundle_ja.properties" is stored under "ja", and
				// "bundle.properties" under "".
				if (locale.startsWith("_")) {
					locale = locale.substring(1);
				}
				Properties properties = loadProperties(entry);
				localizedProperties.put(locale, properties);
			}
		}
	}

	private String getManifestValue(String name) {
		return manifestAttributes.getValue(name);
	}

	private boolean negate(boolean value) {
		return !value;
	}

	private String getLocalizedHeader(String locale, String key) {
		final String rawValue = getManifestValue(key);
		if (rawValue == null) {
			return "";
		}
		// A value without the "%" prefix is a literal and needs no lookup.
		if (negate(rawValue.startsWith("%"))) {
			return rawValue;
		}
		// Only the language part is looked up, e.g. "ja_JP" becomes "ja". The empty string stays
		// "", which selects the default file.
		String language = locale.split("_")[0];
		Properties properties = (Properties) localizedProperties.get(language);
		if (properties == null) {
			properties = (Properties) localizedProperties.get("");
		}
		if (properties == null) {
			// With no properties file at all, the header name itself is returned. Otherwise
			// "%name" is looked up as "name" in the chosen file.
			return key;
		} else {
			return properties.getProperty(rawValue.substring(1));
		}
	}

	private Properties loadProperties(ZipEntry entry) {
		final Properties properties = new Properties();
		try {
			// An unreadable entry surfaces as an IllegalStateException thrown out of the
			// constructor.
			properties.load(jarFile.getInputStream(entry));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return properties;
	}

	public boolean isLocalized() {
		// True only when at least two localization files were found, e.g. a default file plus one
		// language.
		return localizedProperties.size() > 1;
	}

	@Override
	public String getTargetAstah() {
		// Both getters fill in defaults, so only the first branch applies and the result is always
		// "version - edition".
		String version = getTargetAstahVersion();
		String edition = getTargetAstahEdition();
		if (!version.isEmpty() && !edition.isEmpty()) {
			return String.format("%s - %s", version, edition);
		} else if (!version.isEmpty()) {
			return version;
		} else if (!edition.isEmpty()) {
			return edition;
		} else {
			return "";
		}
	}

	@Override
	public String getStateString() {
		// The fixed values below describe a file that is not yet installed.
		return "INSTALL";
	}

	@Override
	public boolean isEnable() {
		return false;
	}

	@Override
	public String getConfiurationState() {
		return PluginConfigurationState.INSTALL.getStatus();
	}
	
	@Override
	public boolean isError() {
		return false;
	}
	
	@Override
	public boolean isSystem() {
		return false;
	}

	@Override
	public File getFile() {
		return file;
	}
	
	@Override
	public String toString() {
		return "PluginFile [getSymbolicName()=" + getSymbolicName() + ", getVersion()=" + getVersion() + "]";
	}
}
