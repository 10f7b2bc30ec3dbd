package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.jomt.jmodel.StyledModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A table of model elements (the requirement table), and which of its columns it shows.
 */
public interface UModelElementTable extends UDiagram, StyledModel {
	/**
	 * Each flag shows or hides one column of the table: the id, the name or the text.
	 */
	boolean isIdVisible();

	void setIdVisible(boolean visible);

	boolean isNameVisible();

	void setNameVisible(boolean visible);

	boolean isTextVisible();

	void setTextVisible(boolean visible);
}
