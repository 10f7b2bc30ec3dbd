/*
 * Keeps a matrix diagram as two ordered header lists, for rows and columns, and a map of value
 * cells keyed by strings built from a row header id and a column header id. Callers reach a cell
 * either by a header pair or by a visible position; a visible position first skips headers whose
 * isVisible is false and then resolves to the header pair. Most mutators call setChanged.
 * storeState and restoreState move copies of the three structures to and from a Hashtable under
 * fixed keys and then call the superclass. attributesEqual compares headers by position and value
 * cells key by key.
 */
package JP.co.obnevio.caddies.matrix;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * マトリクスダイアグラム実装クラス。
 *
 */
public class UMatrixDiagramImp
	extends UDiagramImp
	implements UMatrixDiagram {

	private static final long serialVersionUID = 4219931579549751090L;

	/**
	 * 列ヘッダ。
	 */
	private List columnHeaders = new ArrayList();
	/**
	 * 行ヘッダ。
	 */
	private List rowHeaders = new ArrayList();
	/**
	 * 値セルのマップ。
	 */
	private Map valueCellMap = new HashMap();

	/**
	 * 状態の記入。
	 *
	 * @param table 状態記憶用テーブル
	 */
	public void storeState(Hashtable table) {
		// 列ヘッダ
		if (columnHeaders != null) {
			// A null field is simply not written, so the key is absent and restoreState will then
			// keep whatever that field holds at restore time.
			table.put("m31", GolfUtilities.copy(columnHeaders));
		}
		// 行ヘッダ
		if (rowHeaders != null) {
			table.put("m32", GolfUtilities.copy(rowHeaders));
		}
		// 値セル
		if (valueCellMap != null) {
			table.put("m33", GolfUtilities.copy(valueCellMap));
		}
		super.storeState(table);
	}

	/**
	 * 状態の復帰。
	 *
	 * @param table 状態記憶用テーブル
	 */
	public void restoreState(Hashtable table) {
		// setChanged runs before any field is replaced, even when the table holds none of the
		// three keys.
		setChanged();
		// 列ヘッダ
		List cHeaders = (List) table.get("m31");
		// An absent key leaves the current list in place rather than clearing it.
		if (cHeaders != null) {
			columnHeaders = GolfUtilities.copy(cHeaders);
		}
		// 行ヘッダ
		List rHeaders = (List) table.get("m32");
		if (rHeaders != null) {
			rowHeaders = GolfUtilities.copy(rHeaders);
		}
		// 値セル
		Map vCellMap = (Map) table.get("m33");
		if (vCellMap != null) {
			valueCellMap = GolfUtilities.copy(vCellMap);
		}
		super.restoreState(table);
	}

	/**
	 * マトリクスダイアグラムを複製します。
	 *
	 * @return コピーインスタンス
	 */
	public Object clone() {
		// The clone's header lists come from JomtUtilities.getReferenceCollection and its value
		// map from GolfUtilities.copy, so adding cells to the clone's map does not touch this
		// instance's map.
		UMatrixDiagramImp cloned = (UMatrixDiagramImp) super.clone();
		cloned.columnHeaders =
			JomtUtilities.getReferenceCollection(columnHeaders);
		cloned.rowHeaders =
			JomtUtilities.getReferenceCollection(rowHeaders);
		cloned.valueCellMap = GolfUtilities.copy(valueCellMap);
		return cloned;
	}

	/**
	 * 非表示を含む列の数を返します。
	 */
	public int getColumnCount() {
		return columnHeaders.size();
	}

	/**
	 * 非表示を含む行の数を返します。
	 */
	public int getRowCount() {
		return rowHeaders.size();
	}

	/**
	 * 列ヘッダの List を返します。
	 */
	public List getColumnHeaders() {
		return columnHeaders;
	}

	/**
	 * 行ヘッダの List を返します。
	 */
	public List getRowHeaders() {
		return rowHeaders;
	}

	/**
	 * 指定された位置の列ヘッダを返します。
	 */
	public IUPresentation getColumnHeader(int index) {
		IUPresentation ps = null;
		try {
			// An out-of-range index is swallowed and null is returned; for example, index 3 on a
			// list of two headers yields null.
			ps = ((IUPresentation) columnHeaders.get(index));
		} catch (IndexOutOfBoundsException e) {
		}
		return ps;
	}

	/**
	 * 指定された位置の行ヘッダを返します。
	 */
	public IUPresentation getRowHeader(int index) {
		IUPresentation ps = null;
		try {
			ps = ((IUPresentation) rowHeaders.get(index));
		} catch (IndexOutOfBoundsException e) {
		}
		return ps;
	}

	/**
	 * 列ヘッダを追加します。
	 *
	 * @param header 列ヘッダ
	 */
	public void addColumnHeader(IUPresentation header) {
		columnHeaders.add(header);
		setChanged();
	}

	/**
	 * 指定の位置に列ヘッダを追加します。
	 *
	 * @param index 位置
	 * @param header 列ヘッダ
	 */
	public void addColumnHeader(int index, IUPresentation header) {
		columnHeaders.add(index, header);
		setChanged();
	}

	/**
	 * 行ヘッダを追加します。
	 *
	 * @param header 行ヘッダ
	 */
	public void addRowHeader(IUPresentation header) {
		rowHeaders.add(header);
		setChanged();
	}

	/**
	 * 指定の位置に行ヘッダを追加します。
	 *
	 * @param index 位置
	 * @param header 行ヘッダ
	 */
	public void addRowHeader(int index, IUPresentation header) {
		rowHeaders.add(index, header);
		setChanged();
	}

	/**
	 * 指定された位置の列ヘッダを削除します。
	 */
	public void removeColumnHeader(int index) {
		// The header is removed by object, not by position. List.remove drops the first equal
		// element, so if the same header appears twice, the earlier one goes. For a bad index it
		// removes the first null element, if any, and setChanged still runs.
		IUPresentation huColumnHeader = getColumnHeader(index);
		columnHeaders.remove(huColumnHeader);
		setChanged();
	}

	/**
	 * 指定された位置の行ヘッダを削除します。
	 */
	public void removeRowHeader(int index) {
		IUPresentation huRowHeader = getRowHeader(index);
		rowHeaders.remove(huRowHeader);
		setChanged();
	}

	/**
	 * 指定された位置に対応する値セルを返します。
	 * 非表示のセルは無視されます。
	 */
	public IUPresentation getShowValueCell(int rowIndex, int columnIndex) {
		// Indices count visible headers only. With rows A (hidden), B and C, row index 0 resolves
		// to B.
		return getValueCell(
			getShowRowHeader(rowIndex),
			getShowColumnHeader(columnIndex));
	}

	/**
	 * 指定された行、列ヘッダに対応する値セルを返します。
	 */
	public IUPresentation getValueCell(
		IUPresentation rowHeader,
		IUPresentation columnHeader) {
		// If either header is null, getValueCellKey returns its initial value rather than an id
		// pair, so every such lookup shares one key.
		String key = getValueCellKey(rowHeader, columnHeader);
		IUPresentation ps = null;
		ps = ((IUPresentation) valueCellMap.get(key));
		return ps;
	}

	/**
	 * 行、列ヘッダに対応するキーの文字列を返します。
	 *
	 * @param rowHeader 行ヘッダ
	 * @param columnHeader 列ヘッダ
	 * @return キーの文字列
	 */
	private String getValueCellKey(
		IUPresentation rowHeader,
		IUPresentation columnHeader) {
		String key = "";
		if (rowHeader != null && columnHeader != null) {
			// A row id r1 and a column id c2 give the key "r1,c2". The row id always comes first,
			// so swapping the arguments gives a different cell.
			key = rowHeader.getId() + "," + columnHeader.getId();
		}
		return key;
	}

	/**
	 * 指定された位置に値セルを追加します。
	 * 非表示のセルに対する指定は無視されます。
	 */
	public void addShowValueCell(
		int rowIndex,
		int columnIndex,
		IUPresentation valueCell) {
		addValueCell(
			getShowRowHeader(rowIndex),
			getShowColumnHeader(columnIndex),
			valueCell);
	}

	/**
	 * 指定された行、列ヘッダに対応する値セルを追加します。
	 *
	 * @param rowHeader 行ヘッダ
	 * @param columnHeader 列ヘッダ
	 * @param valueCell 値セル
	 */
	public void addValueCell(
		IUPresentation rowHeader,
		IUPresentation columnHeader,
		IUPresentation valueCell) {
		String key = getValueCellKey(rowHeader, columnHeader);
		// put replaces any cell already stored for the same header pair.
		valueCellMap.put(key, valueCell);
		setChanged();
	}

	/**
	 * 指定された行、列ヘッダに対応する値セルを削除します。
	 */
	public void removeValueCell(
		IUPresentation rowHeader,
		IUPresentation columnHeader) {
		String key = getValueCellKey(rowHeader, columnHeader);
		valueCellMap.remove(key);
		setChanged();
	}

	/**
	 * すべての値セルを削除します。
	 */
	public void clearValueCell() {
		valueCellMap.clear();
		setChanged();
	}

	/**
	 * 値セルに対応するマップを設定します。
	 */
	public void setValueCellMap(Map valueCellMap) {
		this.valueCellMap = valueCellMap;
		setChanged();
	}

	/**
	 * 値セルに対応するマップを返します。
	 */
	public Map getValueCellMap() {
		return valueCellMap;
	}

	/**
	 * 非表示を含む全ての値セルを返します。
	 */
	public List getAllValueCellPss() {
		List values = new ArrayList();
		// The outer loop runs over columns, so results are column-major. For 2 rows by 2 columns
		// the order is (r0,c0), (r1,c0), (r0,c1), (r1,c1). Map entries whose headers are no longer
		// in either list are not returned.
		for (int i = 0; i < columnHeaders.size(); i++) {
			for (int j = 0; j < rowHeaders.size(); j++) {
				IUPresentation columnHeader =
					(IUPresentation) columnHeaders.get(i);
				IUPresentation rowHeader = (IUPresentation) rowHeaders.get(j);
				IUPresentation value = getValueCell(rowHeader, columnHeader);
				if (value != null) {
					values.add(value);
				}
			}
		}
		return values;
	}

	/**
	 * コンテンツがペースト可能かどうかを返します。
	 *
	 * @return true（可能）、false（不可）
	 */
	public boolean isContentsPastable() {
		return false;
	}

	/**
	 * 列の表示数を返します。
	 */
	public int getShowColumnCount() {
		// Each call rebuilds the visible list by walking every header.
		return getShowColumnHeaders().size();
	}

	/**
	 * 行の表示数を返します。
	 */
	public int getShowRowCount() {
		return getShowRowHeaders().size();
	}

	/**
	 * 列ヘッダの表示List を返します。
	 *
	 * @return 列ヘッダList
	 */
	public List getShowColumnHeaders() {
		return getShowHeaders(columnHeaders);
	}

	/**
	 * 行ヘッダの表示List を返します。
	 *
	 * @return 行ヘッダList
	 */
	public List getShowRowHeaders() {
		return getShowHeaders(rowHeaders);
	}

	/**
	 * 表示するヘッダのリストを返します。
	 *
	 * @param showHeader 対象ヘッダリスト
	 * @return 表示ヘッダリスト（対象ヘッダリストから非表示を取り除いたもの）
	 */
	private List getShowHeaders(List showHeader) {
		List showHeaders = new ArrayList();
		for (Iterator i = showHeader.iterator(); i.hasNext();) {
			// Every header must be an IHeaderCellPresentation, or this cast throws
			// ClassCastException.
			IHeaderCellPresentation interface1 =
				(IHeaderCellPresentation) i.next();
			if (interface1.isVisible()) {
				showHeaders.add(interface1);
			}
		}

		return showHeaders;
	}

	/**
	 * 指定された位置の列ヘッダを表示ヘッダリストから返します。
	 * 非表示のヘッダは無視されます。
	 */
	public IUPresentation getShowColumnHeader(int index) {
		return getShowHeader(columnHeaders, index);
	}

	/**
	 * 指定された位置の行ヘッダを表示ヘッダリストから返します。
	 * 非表示のヘッダは無視されます。
	 */
	public IUPresentation getShowRowHeader(int index) {
		return getShowHeader(rowHeaders, index);
	}

	/**
	 * 指定位置の表示ヘッダを対象ヘッダリストから返します。
	 *
	 * @param allHeader 対象ヘッダリスト
	 * @param index 位置
	 * @return 表示ヘッダ
	 */
	private IUPresentation getShowHeader(List allHeader, int index) {
		// The bound is the full list size, not the visible count. An index inside the list but at
		// or past the number of visible headers falls through the loop and returns null.
		if (index < 0 || index >= allHeader.size()) {
			return null;
		}
		int count = 0;
		for (Iterator i = allHeader.iterator(); i.hasNext();) {
			IHeaderCellPresentation interface1 =
				(IHeaderCellPresentation) i.next();
			if (!interface1.isVisible()) {
			}
			else {
				// count advances only on visible headers, so with [A hidden, B, C], index 1
				// returns C.
				if (count == index) {
					return interface1;
				}
				count++;
			}
		}
		return null;
	}

	/**
	 * 値セルを追加します。
	 *
	 * @param entry キーの文字列と値セルのID指定
	 */
	public void addCellValueEntry(JEntry entry) {
		// This stores the raw String value, a cell id, rather than a presentation. No setChanged
		// runs unless the map was null, in which case setValueCellMap calls it.
		String key = entry.getKey();
		String value = entry.getValue();
		if (valueCellMap == null) {
			setValueCellMap(new HashMap());
		}
		valueCellMap.put(key, value);
	}

	/**
	 * 値セルを追加します。
	 *
	 * @param cell 値セル
	 */
	public void addValueCell(IUPresentation cell) {
		// The lookup finds the key whose stored value equals this cell's id, as placed by
		// addCellValueEntry, and swaps that id for the presentation itself. If no entry matches,
		// the key is null and the cell goes under the null key, which HashMap permits.
		setChanged();
		String key = getValueCellKey(cell);
		valueCellMap.remove(key);
		valueCellMap.put(key, cell);
	}

	/**
	 * キーの文字列を返します。
	 * 
	 * @param cell 値セル
	 * @return キーの文字列
	 */
	private String getValueCellKey(IUPresentation cell) {
		// This is a linear scan over all keys. It calls equals on the stored value, so the value,
		// not the id, decides the match.
		for (Iterator i = valueCellMap.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			if (valueCellMap.get(key).equals(cell.getId())) {
				return key;
			}
		}
		return null;
	}

	/**
	 * 属性を評価します。
	 *
	 * @param other 比較対象
	 * @return true（同じ）、false（異なる）
	 */
	public boolean attributesEqual(UElement other) {
		if (super.attributesEqual(other)) {
			// This cast requires other to be a UMatrixDiagram whenever the superclass comparison
			// passes.
			UMatrixDiagram element = (UMatrixDiagram) other;
			if (isPresentationsAttributeEqual(
				rowHeaders,
				element.getRowHeaders())
				&& isPresentationsAttributeEqual(
					columnHeaders,
					element.getColumnHeaders())) {
				// Every key of other's map must also be in this map. The loop below then walks
				// this map's keys.
				if (!valueCellMap.keySet().containsAll(
					element.getValueCellMap().keySet())) {
					return false;
				}
				for (Iterator i = valueCellMap.keySet().iterator();
					i.hasNext();
					) {
					String key = (String) i.next();
					// Values must be UPresentation by this point; entries still holding String ids
					// from addCellValueEntry would fail this cast.
					if (!((UPresentation) valueCellMap.get(key))
						.attributesEqual(
						(UPresentation) element.getValueCellMap().get(
							key))) {
						return false;
					}
				}
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * 各ヘッダリスト内のヘッダ要素が等しいかを判定します。
	 *
	 * @param list1 対象ヘッダリスト
	 * @param list2 対象ヘッダリスト
	 * @return true（同じ）、false（異なる）
	 */
	private boolean isPresentationsAttributeEqual(List list1, List list2) {
		// Two null lists are equal and exactly one null is unequal. Otherwise elements are
		// compared by position, so the same headers in swapped order count as different.
		if (list1 == null && list2 == null) {
			return true;
		}
		else if (
			(list1 == null && list2 != null)
				|| (list1 != null && list2 == null)) {
			return false;
		}
		else if (list1.size() != list2.size()) {
			return false;
		}
		else {
			for (int i = 0; i < list1.size(); i++) {
				UPresentation up1 = (UPresentation) list1.get(i);
				UPresentation up2 = (UPresentation) list2.get(i);
				if (!up1.attributesEqual(up2)) {
					return false;
				}
			}
		}
		return true;
	}

}
