/*
 * Shows model history entries as a table of six columns: parent package, name, type, version, user
 * and status. Callers set the items, and buildTable turns historyItems into rows through
 * buildRows, installs a new ObjectTableModel and applies widths and renderers found by header
 * text. The constructor calls buildTable once, before any items can be set, so the first table is
 * empty and items set later appear only after buildTable runs again. getCheckedValues copies the
 * cells of the selected rows.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import unnamed.HistoryItem;
import unnamed.ObjectTableModel;
import unnamed.TextCellRenderer;

/**
 * ゴルフモデル履歴照会ダイアログ。
 * 
 * <p>
 * ゴルフモデルの履歴情報を照会するためのダイアログです。
 * 
 */
public class HistoryTableDialog extends CheckTablePanel {

    /**
     * ゴルフモデルの履歴情報。
     */
    private HistoryItem[] historyItems;

    /**
     * ゴルフモデル名。
     */
    private String modelName;

    /**
     * @param items
     *            historyItems に設定する。
     */
    public void setHistoryItems(HistoryItem[] items) {
        // Only stores the array; the table changes the next time buildTable runs.
        this.historyItems = items;
    }

    /**
     * @param modelName
     *            modelName に設定する。
     */
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    // --------------------------------------------------
    // UI関連
    // --------------------------------------------------
    // テーブルのヘッダ文字列情報
    public static final String parentPackageHeader = getResourceString(
                "ui.ws_history_dialog.table.header.parent_package.label");

    /**
     * Header texts are looked up once when the class loads and also serve as column identifiers
     * for getColumn in setColumnWidths and setColumnRenderers; if two resolved to the same text,
     * getColumn would find only the first.
     */
    public static final String nameHeader = getResourceString(
                "ui.ws_history_dialog.table.header.name.label");

    private static final String typeHeader = getResourceString(
                "ui.ws_history_dialog.table.header.type.label");

    public static final String versionHeader = getResourceString(
                "ui.ws_history_dialog.table.header.version.label");

    private static final String statusHeader = getResourceString(
                "ui.ws_history_dialog.table.header.status.label");

    private static final String userHeader = getResourceString(
                "ui.ws_history_dialog.table.header.user.label");

    // --------------------------------------------------
    // コンストラクタ
    // --------------------------------------------------

    /**
     * デフォルトコンストラクタ。
     */
    public HistoryTableDialog() {
        // テーブルのヘッダ文字列
        columnNames = new String[] { parentPackageHeader, nameHeader, typeHeader,
                    versionHeader, userHeader, statusHeader };

        // フレームレイアウトを初期化。
        setLayout(new BorderLayout());
        // columnNames must be set before this call because buildTable reads its length and hands
        // it to the model, and the scroll pane below needs the table that buildTable creates on
        // first use.
        buildTable();
        truncatedEntities = new JScrollPane(cellsByEntity);
        add("Center", truncatedEntities);

        // A one-row grid holding the model label, placed above the table.
        JPanel panel = new JPanel(new GridLayout(1, 0));
        JLabel label = new JLabel(getResourceString(
                    "ui.ws_history_dialog.text.model.label"));
        panel.add(label);
        add("North", panel);
    }

    // --------------------------------------------------
    // メソッド
    // --------------------------------------------------

    /**
     * テーブル初期構築用。
     */
    protected void buildTable() {
        // The table and its mouse listeners are created only on the first call; later calls reuse
        // the table and only swap the model, so listeners are never added twice.
        if (cellsByEntity == null) {
            cellsByEntity = JomtUtilities.getTooltipedTable();
            cellsByEntity.getTableHeader().addMouseListener(this);
            cellsByEntity.addMouseListener(this);
            cellsByEntity.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        // テーブル構築

        Object[][] rows = buildRows(columnNames.length);
        // Installing a new model makes the table rebuild its columns, which drops earlier widths
        // and renderers, so both are applied again below.
        tableModel = new ObjectTableModel(rows, columnNames);
        cellsByEntity.setModel(tableModel);

        // テーブルカラム幅を設定
        setColumnWidths();
        // テーブルセル描画を設定
        setColumnRenderers();
    }

    /**
     * テーブルカラム幅を設定。
     */
    private void setColumnWidths() {
        // Preferred widths total 110 + 150 + 120 + 60 + 80 + 60 = 580 pixels across the six
        // columns.
        cellsByEntity.getColumn(parentPackageHeader).setPreferredWidth(110);
        cellsByEntity.getColumn(nameHeader).setPreferredWidth(150);
        cellsByEntity.getColumn(typeHeader).setPreferredWidth(120);
        cellsByEntity.getColumn(versionHeader).setPreferredWidth(60);
        cellsByEntity.getColumn(userHeader).setPreferredWidth(80);
        cellsByEntity.getColumn(statusHeader).setPreferredWidth(60);
    }

    /**
     * テーブルセル描画を設定。
     */
    private void setColumnRenderers() {
        TextCellRenderer renderer = new TextCellRenderer();
        cellsByEntity.getColumn(parentPackageHeader).setCellRenderer(renderer);
        cellsByEntity.getColumn(nameHeader).setCellRenderer(renderer);
        cellsByEntity.getColumn(typeHeader).setCellRenderer(renderer);
        cellsByEntity.getColumn(versionHeader).setCellRenderer(renderer);
        cellsByEntity.getColumn(userHeader).setCellRenderer(renderer);
        cellsByEntity.getColumn(statusHeader).setCellRenderer(renderer);
    }

    /**
     * テーブルモデルを構築。<br>
     * 
     * @param colCount
     *            カラム数
     */
    private Object[][] buildRows(int colCount) {

        Object[][] historyRows = null;

        // With no items set, an empty array with the full column count is returned, so the table
        // shows headers and no rows.
        if (historyItems != null) {
            // ゴルフモデル履歴情報が設定されている場合。
            historyRows = new Object[historyItems.length][colCount];
            for (int idx = 0; idx < historyItems.length; idx++) {
                // Cells are filled in the same order as columnNames: package, name, type,
                // version, user, status. Changing one order means changing the other.
                int colIndex = 0;
                // 親パッケージ
                historyRows[idx][colIndex++] = historyItems[idx].getParentPackage();
                // エレメント名
                String name = historyItems[idx].getName();
                // リソースバンドルから取得
                int pos1 = name.indexOf( "[["  );
                // A name holding "[[key]]" shows the translated key followed by the text after
                // "]]". Text before "[[" is dropped. For example, "[[a.b]]X" shows
                // getResourceString("a.b") + "X".
                int pos2 = name.indexOf( "]]" );
                // If either marker is missing, the name is shown unchanged.
                if( pos1 != -1 && pos2 != -1 ){
                	String bundle = name.substring( pos1 + 2, pos2 );
                	bundle = getResourceString( bundle );
                	String last = name.substring( pos2 + 2, name.length() );
                	historyRows[idx][colIndex++] = bundle + last;
                } else {
                	historyRows[idx][colIndex++] = name;
                }
                // タイプ
                historyRows[idx][colIndex++] = getResourceString(
                                        historyItems[idx].getType());
                // バージョン
                String verString = historyItems[idx].getVersion();
                // A version string of exactly "0" is shown as a dash; any other value is shown as
                // given.
                if (verString.equals("0")) {
                    historyRows[idx][colIndex++] = "-";
                } else {
                    historyRows[idx][colIndex++] = historyItems[idx]
                                .getVersion();
                }
                // ユーザ
                historyRows[idx][colIndex++] = historyItems[idx]
                            .getUser();
                // ステータス
                String opeType = historyItems[idx].getOperationType();
                // Operation types other than ADD, REMOVE and MODIFY write nothing, leaving the
                // status cell null.
                if (opeType.equals("ADD")) {
                    historyRows[idx][colIndex++] = getResourceString(
                                            "ui.ws_history_dialog.text.add.label");
                } else if (opeType.equals("REMOVE")) {
                    historyRows[idx][colIndex++] = getResourceString(
                                            "ui.ws_history_dialog.text.remove.label");
                } else if (opeType.equals("MODIFY")) {
                    historyRows[idx][colIndex++] = getResourceString(
                                            "ui.ws_history_dialog.text.update.label");
                }
            }
        } else {
            // ゴルフモデル履歴情報が設定されていない場合。
            historyRows = new Object[0][colCount];
        }
        return historyRows;
    }

    /** The cells of the selected rows, as shown (the rows may have been sorted). */
    public List getCheckedValues() {
        List<Object[]> selected = new ArrayList<Object[]>();
        // Each entry is a new array with one cell per column, read from tableModel at the table's
        // selected row indices; with nothing selected the list is empty.
        for (int row : cellsByEntity.getSelectedRows()) {
            Object[] cells = new Object[columnNames.length];
            for (int col = 0; col < cells.length; col++) {
                cells[col] = tableModel.getValueAt(row, col);
            }
            selected.add(cells);
        }
        return selected;
    }

    /**
     * Selection events are ignored.
     */
    public void valueChanged(ListSelectionEvent e) {
    }

}
