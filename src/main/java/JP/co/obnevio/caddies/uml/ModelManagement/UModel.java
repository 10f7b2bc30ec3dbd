package JP.co.obnevio.caddies.uml.ModelManagement;

import java.util.Map;

/**
 * A model: the root package of a project, with the project's default styles.
 */
public interface UModel extends UPackage {
	Map getStyleMap();

	/**
	 * The style stored for key, or null if there is none.
	 */
	String getStyleMapFromKey(String key);

	void addStyleMap(String key, String value);

	void removeStyleMap(String key);
}
