/*
 * A JTable whose column model, header renderers, cell editors and grouped headers are all
 * configured from a CommonTableModel's TableLayout and resource bundle. initColumns installs a
 * GroupColumnModel and GroupTableHeader, then sets the model and pairs each resulting column with
 * its ColumnSpec. That pairing shifts by one when a line-number column sits at index 0. Finally it
 * builds ColumnGroup trees from the "%"-prefixed entries of the bundle's group lists. The model
 * must be a CommonTableModel, because it is cast without a check.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import JP.co.obnevio.caddies.golf.util.GolfUtilities;

/**
 * 汎用テーブルクラス<br>
 * 外部からTableModelを注入して表示する。
 * 
 */
public class CommonTable extends JTable {

    /**
     * Comes from the layout's "editor" key and is passed to every HeaderRenderer as its opaque
     * flag.
     */
    private boolean editorMode;
    
    /**
     * Read when header renderers and groups are built; it is not assigned in this class, and
     * HeaderRenderer skips a null background.
     */
    protected Color headerColor;
    
    /**
     * コンストラクタ
     * 
     * @param model 汎用テーブルモデル
     */
	public CommonTable(TableModel model) {
		// JTable's no-argument constructor has already run; the columns are rebuilt here for the
		// injected model.
		initColumns(model);
	}

	/**
	 * ColumnModel, TableHeaderを生成し、サイズセットしてテーブルに設定する。
	 * 
	 * @param model 汎用TableModel
	 */
	public void initColumns(TableModel model) {
		// The column model and header are replaced before setModel, so the columns that JTable
		// creates automatically from the model are added to the GroupColumnModel.
		setColumnModel(new GroupColumnModel());
		setTableHeader(new GroupTableHeader((GroupColumnModel)getColumnModel()));
		
		setModel(model);
		TableLayout layout = ((CommonTableModel)getModel()).getLayout();
		editorMode = layout.isEditorMode();
		ResourceBundle bundle = ((CommonTableModel)getModel()).getBundle();
		// The "key" entry names the table, and every later lookup is prefixed with it.
		String key = bundle.getString("key");
		
		TableColumnModel columnModel = getColumnModel();
		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			if (layout.hasLineNumbers()) {
				if (i == 0) {
					String width = bundle.getString(key + ".line_number_width");
					// Width for the line-number column, falling back to 30 when the value is null.
					int w = width == null ? 30 : Integer.valueOf(width);
					column.setWidth(w);
					column.setPreferredWidth(w);
					column.setHeaderRenderer(new HeaderRenderer(editorMode, headerColor));
				} else {
					// View column i maps to spec i-1 because column 0 shows line numbers.
					setupColumn(column, layout.getColumn(i - 1));
				}
			} else {
				setupColumn(column, layout.getColumn(i));
			}
		}
		addGroupHeaders(key, columnModel, layout.hasLineNumbers());
	}

	/**
	 * カラムを設定する。
	 * 
	 * @param column カラム
	 * @param spec カラム設定
	 */
	private void setupColumn(TableColumn column, ColumnSpec spec) {
		column.setWidth(spec.getWidth());
		column.setPreferredWidth(spec.getWidth());
		
		HeaderRenderer headerRenderer = new HeaderRenderer(editorMode, headerColor);
		// 縦名称表示の場合は上寄せに配置する。
		if (spec.isVerticalName()) {
		    headerRenderer.setVerticalAlignment(JLabel.TOP);
		}
		column.setHeaderRenderer(headerRenderer);
		setupCellComponents(column, spec);
	}
	
	/**
	 * セルの部品を設定する。
	 * 
	 * @param column カラム
	 * @param spec カラム設定
	 */
	private void setupCellComponents(TableColumn column, ColumnSpec spec) {
		// The editor and renderer are chosen by ui_type. Any other value, including an empty one,
		// gets a TooltipCellRenderer.
		if (spec.getUiType().equals("checkbox")) {
			JCheckBox b = new JCheckBox();
			b.setHorizontalAlignment(JCheckBox.CENTER);
			column.setCellEditor(new DefaultCellEditor(b));
			// Editing uses a centred checkbox wrapped in DefaultCellEditor; display uses
			// CheckBoxCellRenderer.
			column.setCellRenderer(new CheckBoxCellRenderer());
		} else if (spec.getUiType().equals("text_area")) {
			column.setCellEditor(new TextAreaCellEditor());
			column.setCellRenderer(new TextAreaCellRenderer());
		} else if (spec.getUiType().equals("combobox")) {
			// Items come from choice_items split on backslashes. Only the editor changes; display
			// keeps the table's default renderer.
			JComboBox combo = new JComboBox();
			addComboItems(combo, spec.getChoiceItems());
			column.setCellEditor(new DefaultCellEditor(combo));
		} else if (spec.getUiType().equals("image_icon")) {
		    column.setCellRenderer(new IconCellRenderer());
		} else {
			column.setCellRenderer(new TooltipCellRenderer());
		}
	}

	/**
	 * グループヘッダを追加する。
	 * 
	 * @param key リソースキー
	 * @param columnModel TableColumnModel
	 * @param hasLineNumbers 行番有無
	 */
    private void addGroupHeaders(String key, TableColumnModel columnModel, boolean hasLineNumbers) {
        // この表の全カラムキーを展開して取得する。
        String[] columnKeys = getExpandedKeys(key);

        // グループ用の列毎にヘッダを生成する。
        String[] list = getGroupItems(key + "." + "group");
        // Only "%" entries become top-level groups; plain column keys at the top level get no
        // group header.
        for (int i = 0; i < list.length; i++) {
            if (list[i].startsWith("%")) {
                ColumnGroup group = createColumnGroup(list[i], columnModel, columnKeys, hasLineNumbers);
                ((GroupColumnModel)getColumnModel()).addColumnGroup(group);
            }
        }
    }
    
    /**
     * グループ用の列毎に生成する。
     * 
     * @param key リソースキー
     * @param columnModel TableColumnModel
     * @param columnKeys 全カラムキー配列
     * @param hasLineNumbers 行番有無
     * @return カラムグループ
     */
    private ColumnGroup createColumnGroup(String key, TableColumnModel columnModel, String[] columnKeys,
            boolean hasLineNumbers) {
        ResourceBundle bundle = ((CommonTableModel)getModel()).getBundle();
        // The leading "%" is stripped to get the group's own prefix. For example, "%score" reads
        // "score.column_header_name" and "score.group".
        String nameString = bundle.getString(key.substring(1) + ".column_header_name");
        ColumnGroup group = new ColumnGroup(nameString, headerColor);
        String[] columns = getGroupItems(key.substring(1) + "." + "group");
        
        for (int j = 0; j < columns.length; j++) {
            // A nested "%" entry recurses and is added as a whole subtree.
            if (columns[j].startsWith("%")) {
                ColumnGroup child =
                    createColumnGroup(columns[j], columnModel, columnKeys, hasLineNumbers);
                child.getName();
                group.addChild(child);
            } else {
                TableLayout layout = ((CommonTableModel)getModel()).getLayout();

                // Hidden columns have no TableColumn and are skipped. The index is looked up among
                // visible keys only, which matches the model's column order.
                if (layout.isVisible(columns[j])) {
                    int index = indexOfKey(columns[j], columnKeys);
                    if (hasLineNumbers) {
                        // Add one to step past the line-number column.
                        group.addChild(columnModel.getColumn(index + 1));
                    } else {
                        group.addChild(columnModel.getColumn(index));
                    }
                }
            }
        }
        return group;
    }
    
    /**
     * 指定したカラムキーをキーリストから探し、インデックスを返す。
     * 
     * @param key リソースキー
     * @param keys 全カラムキー配列
     * @return 指定したカラムキーのインデックス
     */
    private int indexOfKey(String key, String[] keys) {
        // The first match wins. When no key matches, 0 is returned, which points at the first data
        // column.
        for (int i = 0; i < keys.length; i++) {
            if (key.equals(keys[i])) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * カラムキーをすべて取得する。
     * 
     * @param key リソースキー
     * @return カラムキーの配列
     */
    public String[] getExpandedKeys(String key) {
        // Flattens the group lists depth-first in bundle order, keeping only visible keys. This is
        // the same order TableLayout uses, so an index here equals a spec index.
        List<String> keys = new ArrayList<String>();
        
        String[] columnList = getGroupItems(key + "." + "group");
        
        for (int i = 0; i < columnList.length; i++) {
            collectColumnKeys(keys, columnList[i]);
        }
        
        return keys.toArray(new String[]{new String()});
    }
    
    /**
     * カラムキーリストにカラムキーを追加する。
     * 
     * @param keys カラムキーリスト
     * @param key リソースキー
     */
    private void collectColumnKeys(List<String> keys, String key) {
        // A "%" entry expands its own ".group" list recursively; any other entry is a column key.
        if (key.startsWith("%")) {
            String[] columns = getGroupItems(key.substring(1) + "." + "group");
            for (int i = 0; i < columns.length; i++) {
                collectColumnKeys(keys, columns[i]);
            }
        } else {
            TableLayout layout = ((CommonTableModel)getModel()).getLayout();
            if (layout.isVisible(key)) {
                keys.add(key);
            }
        }
    }

    /**
     * 指定したリソースキーのグループキーリストを取得する。
     * 
     * @param key リソースキー
     * @return グループキーリスト
     */
    private String[] getGroupItems(String key) {
        
        ResourceBundle bundle = ((CommonTableModel)getModel()).getBundle();
        return GolfUtilities.split(bundle.getString(key));
    }

    /**
     * 「\」を区切り文字としてトークンを分割する。
     * 
     * @param values 区切り文字を含む文字列
     * @return 分割された文字列
     */
    public static String[] splitItems(String values) {
    	List<Object> list = new ArrayList<Object>();
    	// Backslash is the delimiter, and StringTokenizer drops empty tokens. For example, the
    	// text A, two backslashes, B yields ["A", "B"].
    	StringTokenizer st = new StringTokenizer(values, "\\", false);
    	while (st.hasMoreTokens()) {
    		list.add(st.nextToken());
    	}
    	return list.toArray(new String[list.size()]);
    }

    /**
     * 「\」を区切り文字として分割して分割した文字列を
     * 選択肢コンボボックスに登録する。
     * 
     * @param combobox 選択肢コンボボックス
     * @param values 区切り文字を含む文字列
     */
    protected void addComboItems(JComboBox combobox, String values) {
    	// Null means no choices, so the combo box stays empty.
    	if (values == null) {
    		return;
    	}
    	String[] list = splitItems(values);
    	
    	for (int i = 0; i < list.length; i++) {
    		combobox.addItem(list[i]);
    	}
    }

    /**
     * インデックスの範囲を選択する。
     * 
     * @param index0 開始インデックス
     * @param index1 終了インデックス
     * @see javax.swing.JTable#setRowSelectionInterval(int,int)
     */
    @Override
    public void setRowSelectionInterval(int index0, int index1) {
    	super.setRowSelectionInterval(index0, index1);
	
    	// After the selection is set, getSelectedRow is the lower of the two indexes; that row's
    	// first cell is scrolled into view.
    	scrollRectToVisible(getCellRect(getSelectedRow(), 0, true));
    }
}
