/*
 * Holds tag definitions read from a properties file and looks them up by tag id. Each tag is
 * stored under keys of the form tag.<id>.<field>. getTaggedValueIds finds the ids from the
 * tag.<id>.name keys, and the getTarget methods read the other fields for one id, splitting list
 * fields on commas through getSubkey. Both constructors load the file at once, but they set its
 * path only when the edition code is "P", and store writes the current contents back to that same
 * path. Listeners go into a PropertyChangeSupport that is created lazily, and they are called only
 * through firePropertyChange.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomProperty extends GolfProperties {

	private static final Logger logger = LoggerFactory.getLogger(CustomProperty.class);

	private static final long serialVersionUID = -2614416233994955015L;

	protected String fileName = null;

	private PropertyChangeSupport propChangeSupport;

	/**
	 * Static, so every instance shares it: it becomes true after any load reads a file without
	 * error, and this class never clears it.
	 */
	public static boolean hasLoaded = false;

	public static  CustomProperty instance = null;

    public CustomProperty(String fileName) {
        super();
        // For other editions fileName stays null, so the load below is given null and its catch
        // discards the resulting error; nothing is read.
        if (AppContext2.getEditionCode().equals("P")) {
            this.fileName = fileName;
        }
        load(this.fileName);
    }

	public CustomProperty() {
		super();
		if (AppContext2.getEditionCode().equals("P")) {
			this.fileName = this.getLocation();
            // The path is the user configuration directory plus a fixed definitions file name,
            // joined with the platform separator.
            this.fileName = this.fileName + File.separator + "astah_customproperty_def.properties";
        }
        load(this.fileName);
    }

	private String getLocation() {
        return AppContext2.getUserConfigDir();
    }

	public void store() {
		try {
			logger.info("file: {}", this.fileName);
			// Failures, including a null fileName, are logged and not thrown, so callers get no
			// sign that saving failed.
			this.store(new FileOutputStream(this.fileName), null);
		} catch (Exception e) {
			logger.error("error has occurred." , e);
		}
	}

	public String[] getSubkey(String key) {
		String value = getString(key);
		this.propertyNames();
		// A missing key gives null rather than an empty array, so callers must check for it.
		if (value == null) {
			return null;
		}
		// Parts are not trimmed: "a, b" gives "a" and " b", and an empty value gives one empty
		// element.
		String[] values = value.split(",");

		return values;
	}

	/**
	 * プロパティファイルから、タグ名の一覧を取り出します。
	 */
	public String[] getTaggedValueIds() {
		List<String> result = new ArrayList<String>();
		Enumeration<?> propertyNames = this.propertyNames();
		while (propertyNames.hasMoreElements()) {
			String property = (String) propertyNames.nextElement();
			// Length 9 is the shortest key for which substring(4, length - 5) is valid, that is
			// "tag." plus ".name" with an empty id.
			if (property.indexOf("tag") == 0 && property.length() >= 9) {
				// Drops the 4-character "tag." prefix and the 5-character ".name" suffix:
				// "tag.priority.name" gives "priority", while "tag.x.target" gives "x.t", which
				// the check below rejects.
				String id = property.substring(4, property.length() - 5);
				// Rebuilding the key keeps only true name keys, and contains keeps each id once;
				// the order follows the propertyNames enumeration.
				if (!result.contains(id) && property.equals("tag."+id+".name")) {
					result.add(id);
				}
			}
		}
		return result.toArray(new String[0]);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Created on the first registration, so firePropertyChange does nothing until a listener
        // has been added.
        if(propChangeSupport == null){
            propChangeSupport = new PropertyChangeSupport(this);
        }
        propChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propChangeSupport.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String propertyName,
            Object oldValue, Object newValue) {
        if (propChangeSupport != null) {
            propChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    public void load(String fileName) {
		try {
			// Errors such as a missing or unreadable file are swallowed, so a missing file just
			// leaves this instance without that file's entries and leaves hasLoaded as it was.
			this.load(new FileInputStream(fileName));
			if (!hasLoaded) {
				hasLoaded = true;
			}
		} catch (Exception e) {
		}
    }

    public String getTargetName(String targetId) {
    	return getString("tag."+targetId+".name");
    }

    public String[] getTargetClass(String targetId) {
    	// The target field is a comma-separated list split by getSubkey; the result is null when
    	// the key is absent.
    	return getSubkey("tag."+targetId+".target");
    }

    public String[] getTargetStereotype(String targetId) {
    	return getSubkey("tag."+targetId+".stereotype");
    }

    public String getTargetDefaultValue(String targetId) {
    	return getString("tag."+targetId+".defaultvalue");
    }

    public String getTargetDefinition(String targetId) {
    	return getString("tag."+targetId+".definition");
    }

    public boolean getTargetShowInDiagram(String targetId) {
    	// parseBoolean gives true only for "true" in any letter case; a missing key or any other
    	// text gives false.
    	return Boolean.parseBoolean(getString("tag."+targetId+".showInDiagram"));
    }
}
