package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.Map;

/**
 * A diagram: a model element whose presentations are those drawn on it.
 */
public interface UDiagram extends UModelElement {
	String getDiagramType();

	void setDiagramType(String type);

	/**
	 * The name as it can stand in a file name.
	 */
	String getFileNameString();

	/**
	 * The style settings of this diagram, keyed by style name, with string values.
	 */
	Map getStyleMap();

	String getStyleMapFromKey(String key);

	void addStyleMap(String key, String value);

	void removeStyleMap(String key);

	void setStyles(Map styles);

	boolean isContentsPastable();
}
