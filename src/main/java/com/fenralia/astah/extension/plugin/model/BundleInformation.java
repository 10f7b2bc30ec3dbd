/*
 * Adapts an OSGi Bundle already loaded by the framework to the PluginInformation view, pairing it
 * with a separately tracked configuration state. Text values come from the bundle's manifest
 * headers and pass through toSafeString, so a missing header reads as an empty string, never null.
 * The bundle's framework state drives getStateString and isError. The configuration state alone
 * drives isEnable and getConfiurationState, and setState can replace it later.
 */
package com.fenralia.astah.extension.plugin.model;

import com.fenralia.astah.extension.plugin.PluginConfigurationState;

import java.io.File;
import java.net.URI;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.Bundle;

public class BundleInformation implements PluginInformation {

	private final Bundle bundle;
	/**
	 * Not final because setState replaces it, which also changes what hashCode and equals give for
	 * this object.
	 */
	private PluginConfigurationState configurationState;

	public BundleInformation(Bundle bundle, PluginConfigurationState configurationState) {
		if (bundle == null) {
			throw new IllegalArgumentException("bundle in null.");
		}
		this.bundle = bundle;
		this.configurationState = configurationState;
	}

	@Override
	public String getBundleName() {
		return toSafeString(loadHeaders().get("Bundle-Name"));
	}

	@Override
	public String getSymbolicName() {
		return bundle.getSymbolicName();
	}

	@Override
	public String getDescription() {
		return toSafeString(loadHeaders().get("Bundle-Description"));
	}

	@Override
	public String getVersion() {
		return toSafeString(bundle.getVersion());
	}

	@Override
	public String getTargetAstahVersion() {
		return toSafeString(loadHeaders().get("Astah-Version"));
	}

	@Override
	public String getTargetAstahEdition() {
		return toSafeString(loadHeaders().get("Astah-Edition"));
	}

	@Override
	public String getTargetAstah() {
		// Example: version "1.2" with edition "e" gives "1.2 - e", version alone gives "1.2", and
		// two missing headers give an empty string.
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
		// Maps the framework's integer state to a name; any value outside the six listed constants
		// reads as "UNKNOWN".
		return stateName(bundle.getState());
	}

	@Override
	public boolean isEnable() {
		return configurationState.equals(PluginConfigurationState.ENABLE);
	}

	public void setState(PluginConfigurationState state) {
		this.configurationState = state;
	}

	@Override
	public String getConfiurationState() {
		return configurationState.getStatus();
	}

	private String stateName(int state) {

		switch (state) {
		case Bundle.ACTIVE:
			return "ACTIVE";
		case Bundle.INSTALLED:
			return "INSTALLED";
		case Bundle.RESOLVED:
			return "RESOLVED";
		case Bundle.STARTING:
			return "STARTING";
		case Bundle.STOPPING:
			return "STOPPING";
		case Bundle.UNINSTALLED:
			return "UNINSTALLED";
		default:
			return "UNKNOWN";
		}
	}

	@SuppressWarnings("rawtypes")
	private Dictionary loadHeaders() {
		// Bundle.getHeaders returns the manifest headers localized for the default locale. A null
		// result is swapped for an empty table, so each lookup yields null and then an empty
		// string.
		Dictionary headers = bundle.getHeaders();
		return headers != null ? headers : new Hashtable(0);
	}

	private String toSafeString(Object target) {
		if (target == null) {
			return "";
		}
		return target.toString();
	}

	@Override
	public boolean isError() {
		// Every state except ACTIVE and STARTING counts as an error, so a bundle that only
		// resolved or is stopping is flagged.
		return bundle.getState() == Bundle.RESOLVED || bundle.getState() == Bundle.STOPPING
				|| bundle.getState() == Bundle.INSTALLED || bundle.getState() == Bundle.UNINSTALLED;
	}

	@Override
	public boolean isSystem() {
		// Bundle id 0 is the OSGi system bundle.
		return bundle.getBundleId() == 0;
	}

	@Override
	public String getDocURL() {
		return toSafeString(loadHeaders().get("Bundle-DocURL"));
	}

	@Override
	public URI toURI() {
		// URI.create throws IllegalArgumentException when the location string is not a valid URI,
		// and getFile further needs an absolute, hierarchical file URI.
		return URI.create(bundle.getLocation());
	}

	@Override
	public File getFile() {
		return new File(toURI());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bundle == null) ? 0 : bundle.hashCode());
		result = prime * result + ((configurationState == null) ? 0 : configurationState.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		BundleInformation other = (BundleInformation) obj;
		if (bundle == null) {
			if (other.bundle != null) {
				return false;
			}
		} else if (!bundle.equals(other.bundle)) {
			return false;
		}
		// Configuration states are compared by reference here, not with equals.
		if (configurationState != other.configurationState) {
			return false;
		}
		return true;
	}
}
