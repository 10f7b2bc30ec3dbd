/*
 * Model root package that also keeps a map from style keys to string values. The add and remove
 * methods mark the model changed, but remove does so only when the key exists. clone, storeState
 * and restoreState each copy the map, so clones and snapshots never share the live map.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The model of a project; its style map holds the project's default styles.
 */
public class UModelImp extends UPackageImp implements UModel {
	private static final long serialVersionUID = 4602893416283839616L;

	private Map styleMap = new HashMap();

	public Map getStyleMap() {
		// Returns the live map, and writes made through it skip setChanged.
		return styleMap;
	}

	public String getStyleMapFromKey(String key) {
		return (String) styleMap.get(key);
	}

	public void addStyleMap(String key, String value) {
		// Marks the model changed even when the key already holds the same value.
		setChanged();
		styleMap.put(key, value);
	}

	public void removeStyleMap(String key) {
		if (styleMap.containsKey(key)) {
			setChanged();
			styleMap.remove(key);
		}
	}

	public Object clone() {
		UModelImp cloned = (UModelImp) super.clone();
		// The clone gets its own map, so later style edits on either model do not show in the
		// other.
		cloned.styleMap = new HashMap(styleMap);
		return cloned;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// Stores a copy, so later edits do not alter the snapshot.
		table.put("uml.modelStyleMap", new HashMap(styleMap));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.modelStyleMap")) {
			styleMap = new HashMap((Map) table.get("uml.modelStyleMap"));
		}
	}
}
