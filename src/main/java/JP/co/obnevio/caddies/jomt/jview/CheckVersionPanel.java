/*
 * Shows a table of model versions with their dates and, when the constructor flag is set, a third
 * column holding a yes or no availability label, and reports which versions the user has selected.
 * The constructor picks two or three column headers and installs a table on an initial model that
 * has no row data. refreshTable fetches version records through VersionFetcher, turns them into
 * rows in the same column order, and puts a new model on the same JTable. getCheckedValues reads
 * the version cell of each selected row, so it only returns versions after refreshTable has filled
 * the table.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

import JP.co.obnevio.caddies.jomt.jmodel.VersionInfo;
import JP.co.obnevio.caddies.jomt.jutil.VersionFetcher;
import unnamed.FilledTableModel;
import unnamed.InitialTableModel;

/**
 * 
 * モデルバージョンパネルクラス。
 * 
 */
public class CheckVersionPanel extends CheckTablePanel {

    /** バージョンラベル */
    protected static final String VERSION_LABEL =
        getResourceString("ui.check_version_dialog_version.label");

    /** 日付ラベル */
    protected static final String DATE_LABEL =
        getResourceString("ui.check_version_dialog_date.label");

    /** 使用可能ラベル */
    protected static final String CAN_USE_LABEL =
        getResourceString("ui.check_version_dialog_can_use.label");

    /** 使用可能 - Y */
    protected static final String CAN_USE_YES_LABEL =
        getResourceString("ui.check_version_dialog_can_use_y.label");

    /** 使用可能 - N */
    protected static final String CAN_USE_NO_LABEL =
        getResourceString("ui.check_version_dialog_can_use_n.label");

    /** バージョン情報 */
    private List versionInfos = null;

    /** 使用可能カラムを表示? */
    private boolean showCanUse = true;

    /**
     * 表を更新する。
     */
    public void refreshTable() {
	// initTable set columnNames to 3 entries when showCanUse is true and 2 otherwise, which is
	// exactly the row width buildRows needs to store every cell.
	Object[][] data = buildRows(columnNames.length, showCanUse);
	// A new model replaces the old one on each call, so rows from an earlier fetch do not remain;
	// data is null when the fetch returned nothing.
	tableModel = new FilledTableModel(data, columnNames);
	cellsByEntity.setModel(tableModel);
    }

    /**
     * コンストラクタ。
     * 
     * @param showCanUse
     *            使用可能カラム表示フラグ
     */
    public CheckVersionPanel(boolean showCanUse) {
	super();
	// This must be stored before initTable runs, because initTable reads the flag to choose the
	// column set.
	this.showCanUse = showCanUse;
	setLayout(new BorderLayout());
	initTable();
	// The scroll pane can only be made after initTable, which is where the table it wraps is
	// created.
	truncatedEntities = new JScrollPane(cellsByEntity);
	add("Center", truncatedEntities);
    }

    /**
     * バージョン表を配置する。
     */
    private void initTable() {
	// The header order here, version then date then availability, must match the order in which
	// buildRows fills each row.
	if (showCanUse) {
	    columnNames = new String[3];
	    columnNames[0] = VERSION_LABEL;
	    columnNames[1] = DATE_LABEL;
	    columnNames[2] = CAN_USE_LABEL;
	} else {
	    columnNames = new String[2];
	    columnNames[0] = VERSION_LABEL;
	    columnNames[1] = DATE_LABEL;
	}
        // createEmptyRows returns null whatever its arguments, so the table starts with no row
        // data until refreshTable runs.
        Object[][] data = createEmptyRows(columnNames.length, showCanUse);
        tableModel = new InitialTableModel(data, columnNames);
        cellsByEntity = new JTable(tableModel);
        cellsByEntity.setShowGrid(true);
        cellsByEntity.getColumnModel().setColumnMargin(0);
        cellsByEntity.setRowSelectionAllowed(true);

	// バージョンカラムを第一ソートキーとする
	tableModel.setSortColumn(getColumnIndex(cellsByEntity,
	    VERSION_LABEL));
	// The panel itself receives header mouse events and row-selection events; valueChanged below
	// does nothing, so the selection is only read when getCheckedValues is called.
	cellsByEntity.getTableHeader().addMouseListener(this);
	cellsByEntity.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * 初期表示用のテーブル要素を返す（常に null）。
     * 
     * @param columnCount
     *            カラム数
     * @param showCanUse
     *            使用可能判定 表示フラグ
     * @return テーブル要素の配列
     */
    private Object[][] createEmptyRows(int columnCount, boolean showCanUse) {
	Object[][] data = null;
	return data;
    }

    /**
     * バージョン情報から表の行要素を作成する。
     * 
     * @param columnCount
     *            カラム数
     * @param showCanUse
     *            使用可能判定 表示フラグ
     * @return テーブル要素の配列
     */
    private Object[][] buildRows(int columnCount, boolean showCanUse) {
	// Each call fetches again and overwrites versionInfos; a null or empty result gives null
	// rather than a zero-row array.
	versionInfos = this.loadVersionInfos();
	if (versionInfos == null || versionInfos.size() == 0) {
	    return null;
	}
	// Example: three versions with showCanUse true give a 3 by 3 array, row i holding version,
	// date and availability text of the i-th list entry.
	Object[][] data = new Object[versionInfos.size()][columnCount];
	
	// バージョン、日付、使用可能の順
	int i = 0;
	Iterator iterator = versionInfos.iterator();
	while (iterator.hasNext()) {
	    int j = 0;
	    VersionInfo entry = (VersionInfo) iterator.next();
	    // With showCanUse true the row needs at least 3 cells or the third store overflows it;
	    // refreshTable keeps this by passing columnNames.length.
	    if (showCanUse) {
		data[i][j++] = entry.getVersion();
		data[i][j++] = entry.getDate();
		data[i][j++] = canUseText(entry.isAvailable());
	    } else {
		data[i][j++] = entry.getVersion();
		data[i][j++] = entry.getDate();
	    }
	    i++;
	}
	return data;
    }

    /**
     * バージョン情報を取得する。
     * 
     * @return バージョン情報リスト
     */
    private List loadVersionInfos() {
	List versions = new ArrayList();
	versions = VersionFetcher.fetchVersions(300000, true);
	// The fetched list is returned unchanged and may be null, which buildRows checks for.
	return versions;
    }

    /**
     * 使用可能判定 表示文字列を渡す。
     * 
     * @param checkResult
     *            使用可能判定
     * @return 文字列
     */
    private String canUseText(boolean checkResult) {
	// The two texts come from resource strings loaded once when the class is initialised.
	if (checkResult) {
	    return CAN_USE_YES_LABEL;
	}
	return CAN_USE_NO_LABEL;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

    }

    /**
     * 選択しているバージョンを渡す。
     * 
     * @return selected
     */
    @Override
    public List getCheckedValues() {
	List selected = new ArrayList();
	// A row counts as selected when it is selected in the table.
	int columnVersion = getColumnIndex(cellsByEntity, VERSION_LABEL);
	// Rows are visited top to bottom, so the result follows table order; with nothing selected the
	// list is empty.
	for (int i = 0; i < cellsByEntity.getRowCount(); i++) {
	    if (cellsByEntity.isRowSelected(i)) {
		selected.add(cellsByEntity.getValueAt(i, columnVersion));
	    }
	}
	return selected;
    }
}
