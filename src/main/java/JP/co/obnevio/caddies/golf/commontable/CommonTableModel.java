/*
 * A table model that reads and writes cells through a row list. Each element of the list is a
 * ValueRecord or a list of ValueRecord, and the TableLayout tells which element and which item key
 * each column uses. When line numbers are enabled, view column 0 is computed as row + 1, and every
 * other column index is reduced by one before the layout lookup. DefaultTableModel's own storage
 * supplies only the row count, column count and header names. refreshCells resyncs the row count
 * and notifies listeners after the list changes.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

/**
 * 汎用テーブルモデル
 * 
 */
public class CommonTableModel extends DefaultTableModel {

    // データソースとなるリスト
    protected List rows = null;

    /**
     * The bundle is also read by CommonTable for widths and group definitions.
     */
    protected ResourceBundle bundle;
    
    // レイアウト設定
    protected TableLayout layout;

    /**
     * コンストラクタ
     * 
     */
    public CommonTableModel() {
    }

    /**
     * コンストラクタ
     * 
     * @param bundle リソースバンドル
     * @param rows データソースとなるリスト
     */
    public CommonTableModel(ResourceBundle bundle, List rows) {
        this.bundle = bundle;
        this.rows = rows;
        layout = new TableLayout(bundle);
        // The layout must exist before initHeaders, because the column count and header names come
        // from it.
        initHeaders();
    }

    /**
     * ヘッダーを設定する。
     */
    protected void initHeaders() {
        // Requires rows to be non-null.
        setRowCount(rows.size());
        setColumnCount(layout.getColumnCount());
        int columns = layout.getColumnCount();
        String[] headers = new String[columns];
        if (layout.hasLineNumbers()) {
            String key = bundle.getString("key");
            // Header 0 comes from "<key>.line_number_label"; spec display names fill headers 1 to
            // n.
            headers[0] = bundle.getString(key + "." + "line_number_label");
            for (int i = 0; i < columns - 1; i++) {
                headers[i + 1] = layout.getColumn(i).getDisplayName();
            }
        } else {
            for (int i = 0; i < columns; i++) {
                headers[i] = layout.getColumn(i).getDisplayName();
            }
        }
        
        setColumnIdentifiers(headers);
    }

    /**
     * 指定した行番号、カラム番号にあるValueRecordのデータを取得する。
     * 
     * @param row 行番号
     * @param column カラム番号
     * @return セルの値
     * @see javax.swing.table.TableModel#getValueAt(int,int)
     */
    @Override
    public Object getValueAt(int row, int column) {
        
        if (layout.hasLineNumbers()) {
            // For example, view column 3 maps to spec 2, and view column 0 becomes -1, which means
            // the row number.
            column--;
        }
        if (column == -1) {
            // Row numbers start at 1.
            return new Integer(row + 1);
        }

        ColumnSpec spec = layout.getColumn(column);
        Object value = rows.get(row);

        // For a list row, the element at element_index is chosen first, then its value under the
        // item key is read.
        if (value instanceof List) {
            int idx = spec.getElementIndex();
            return ((ValueRecord)((List)value).get(idx)).getObject(spec.getItemKey());
        } else if (value instanceof ValueRecord) {
            return ((ValueRecord)value).getObject(spec.getItemKey());
        } else {
            // Rows of any other type show no values.
            return null;
        }
    }
    
    /**
     * 指定した行列番号のセルにオブジェクトを設定する。
     * 
     * @param value オブジェクト
     * @param row 行番号
     * @param column 列番号
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        if (layout.hasLineNumbers()) {
            column--;
        }
        // Writes to the line-number column are ignored.
        if (column == -1) {
            return;
        }
        
        ColumnSpec spec = layout.getColumn(column);
        Object obj = rows.get(row);
        // Mirrors getValueAt; writes to rows of any other type are dropped.
        if (obj instanceof List) {
            int idx = spec.getElementIndex();
            ((ValueRecord)((List)obj).get(idx)).setObject(spec.getItemKey(), value);
        } else if (obj instanceof ValueRecord) {
            ((ValueRecord)obj).setObject(spec.getItemKey(), value);
        }
    }

	/**
	 * 行数をデータソースに合わせ、
	 * リスナーに対して全セルが更新された旨を通知する。
	 */
	public void refreshCells() {
		int rowCount = rows.size();
		int columnCount = layout.getColumnCount();
		
		// setRowCount fires its own event. The loop then reports every cell, including the
		// line-number column, since the layout's count includes it.
		setRowCount(rowCount);
		for (int row = 0; row < rowCount; row++) {
			for (int column = 0; column < columnCount; column++) {
				fireTableCellUpdated(row, column);
			}
		}
	}

    /**
     * 指定した行列番号のセルが編集可能かどうかを返す。
     * 
     * @param row 行番号
     * @param column 列番号
     * @return true:編集可能/false:編集不可能
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        // The line-number column is never editable.
        if (layout.hasLineNumbers() && column == 0) {
            return false;
        }

        ColumnSpec spec = null;
        if (layout.hasLineNumbers()) {
            spec = layout.getColumn(column - 1);
        } else {
            spec = layout.getColumn(column);
        }
        
        return spec.isEditable();
    }

    /**
     * データソースとなるリストを返す。
     * 
     * @return データソースとなるリスト
     */
    public List getRows() {
        return rows;
    }

    /**
     * データソースとなるリストを設定する。
     * 
     * @param rows データソースとなるリスト
     */
    public void setRows(List rows) {
        // This does not change the model's row count; call refreshCells afterwards.
        this.rows = rows;
    }
    
    /**
     * レイアウト設定を返す。
     * 
     * @return レイアウト設定
     */
    public TableLayout getLayout() {
        return layout;
    }
    
    /**
     * リソースバンドルを返す。
     * 
     * @return リソースバンドル
     */
    public ResourceBundle getBundle() {
        return bundle;
    }

	/**
	 * 指定したセルが、上のセルからセル結合されているかどうかを返す。<br>
	 * 左列からセル結合されていることが前提。
	 * 
	 * @param row 行インデックス
	 * @param column 列インデックス
	 * @return true:セル結合されている<br>false:セル結合されていない
	 */
	public boolean isSpanned(int row, int column) {
		// The first row has no row above it, so it is never spanned.
		if (row <= 0) {
			return false;
		}
		
		if (layout.hasLineNumbers()) {
			if (column == 0) {
				return false;
			}
			column--;
		}

		ColumnSpec spec = layout.getColumn(column);
		Object value = rows.get(row);

		if (value instanceof List) {
		    int idx = spec.getElementIndex();
		    // An element index beyond the row's list means the cell is not spanned.
		    if (idx >= ((List)value).size()) {
		    	return false;
		    }
		    
		    Object prev = rows.get(row - 1);
		    // The check uses identity, not equals. For example, rows [r1, x] and [r1, y] make row
		    // 1 spanned in every column whose element index is 0.
		    if (prev instanceof List && idx < ((List)prev).size()
		            && ((List)value).get(idx) == ((List)prev).get(idx)) {
		        return true;
		    }
		} 
		// Rows that are ValueRecord objects never span.
		return false;
	}
}
