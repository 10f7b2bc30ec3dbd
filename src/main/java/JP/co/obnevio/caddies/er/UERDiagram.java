package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * An ER diagram with its notation (IDEF1X or IE), model type and display level.
 */
public interface UERDiagram extends UDiagram {
	/**
	 * The notation is one of the two named above, held as a string.
	 */
	String getNotation();

	void setNotation(String notation);

	String getModelType();

	void setModelType(String type);

	String getDisplayLevel();

	void setDisplayLevel(String level);

	boolean isAlignStartPos();

	void setAlignStartPos(boolean align);
}
