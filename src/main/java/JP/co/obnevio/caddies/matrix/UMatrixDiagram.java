/*
 * Declares the matrix diagram: ordered lists of row and column headers, a second set of getters
 * prefixed Show that read the headers it shows, and value cells kept for each pair of row and
 * column header. MatrixUtilities reads it through getShowRowHeader and getShowColumnHeader to
 * judge computed cells, and it checks that a header's diagram is one of these before treating the
 * header as visible.
 */
package JP.co.obnevio.caddies.matrix;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;
import java.util.Map;

/**
 * A matrix diagram: row and column headers, some hidden, and a value cell for each pair of
 * headers.
 */
public interface UMatrixDiagram extends UDiagram {
	int getColumnCount();

	int getRowCount();

	List getColumnHeaders();

	List getRowHeaders();

	IUPresentation getColumnHeader(int index);

	IUPresentation getRowHeader(int index);

	void addColumnHeader(IUPresentation header);

	void addColumnHeader(int index, IUPresentation header);

	void addRowHeader(IUPresentation header);

	void addRowHeader(int index, IUPresentation header);

	void removeColumnHeader(int index);

	void removeRowHeader(int index);

	int getShowColumnCount();

	int getShowRowCount();

	List getShowColumnHeaders();

	List getShowRowHeaders();

	/**
	 * MatrixUtilities.isAutoCell passes its visible row and column indexes straight to these two
	 * getters.
	 */
	IUPresentation getShowColumnHeader(int index);

	IUPresentation getShowRowHeader(int index);

	/**
	 * A cell is reached either by a row and column index or by the pair of header presentations.
	 */
	IUPresentation getShowValueCell(int rowIndex, int columnIndex);

	IUPresentation getValueCell(IUPresentation rowHeader, IUPresentation columnHeader);

	void addShowValueCell(int rowIndex, int columnIndex, IUPresentation valueCell);

	void addValueCell(IUPresentation rowHeader, IUPresentation columnHeader, IUPresentation valueCell);

	void addValueCell(IUPresentation cell);

	void removeValueCell(IUPresentation rowHeader, IUPresentation columnHeader);

	void clearValueCell();

	Map getValueCellMap();

	void setValueCellMap(Map valueCellMap);

	List getAllValueCellPss();

	void addCellValueEntry(JEntry entry);
}
