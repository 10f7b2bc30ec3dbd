/*
 * Sets a value in the selected cells of a matrix view through an UpdateMatrixValueCommand run by
 * CommandManager, instead of writing the cells here. Edition codes "J" and "U", and views that are
 * not matrices, end the command. A selection holding only auto cells gets a warning. The value
 * comes from setInputValue or from a CellInputDialog prefilled with the text of a single selected
 * cell. getCellValue lets subclasses derive the value for each cell.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.CellInputDialog;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.BaseCommand;
import unnamed.CommandManager;
import unnamed.ComponentHolder;

/**
 * 表の値を編集するコマンドです。
 */
public class SetMatrixValueCommand extends BaseCommand {

    // ~ Instance Fields
    // ========================================

    /** マトリクスビュー */
    protected MatrixView matrixView;

    /** ダイアログから取得した値 */
    private String inputValue;

    // ~ Methods
    // ========================================

    @Override
    public void execute() {

        // With edition code "J" or "U", nothing is done, not even the view check.
        if (AppContext2.getEditionCode().equals("J") ||
                AppContext2.getEditionCode().equals("U")) {
            // エディションが J / U の場合は何もしない
            return;
        }

        // マトリクスビュー以外が選択されていた時は何もしない
        ViewItem view = AppContext.viewManager
                .getCurrentItem();
        // Only a matrix view is handled, and it is kept in matrixView for getCellText.
        if (!(view instanceof MatrixView)) {
            return;
        }

        matrixView = (MatrixView) view;
        UMatrixDiagram uMatrixDiagram = null;
        // 選択行と選択列を取得
        int[] selectedColumns = null;
        int[] selectedRows = null;

        // 図の取得
        uMatrixDiagram = (UMatrixDiagram) matrixView
                .getDiagram();

        // 選択されているセルを取得
        selectedColumns = matrixView.getSelectedColumns();
        selectedRows = matrixView.getSelectedRows();

        // An empty selection also gets the warning, since hasEditableCells then finds nothing.
        if (!hasEditableCells(uMatrixDiagram, selectedRows, selectedColumns)) {
            MessageDialogs.showWarningDialog(
                    "app", "uneditable_crud_cell.message");
            return;
        }

        // The dialog appears only when no value was preset. The entered value stays in the field
        // for later runs.
        if (this.inputValue == null) {
            // ダイアログ表示
            ComponentHolder compoentHodler = (ComponentHolder) AppContext.viewManager
                    .getMainWindow()
                    .getComponent();
            JFrame parent = (JFrame) compoentHodler
                    .getTopLevelWindow();
            CellInputDialog dialog = new CellInputDialog(parent, parent, getCellText());

            // CANCEL
            if (dialog.showDialog() != 1) {
                // A dialog result other than 1 ends the command without changes.
                return;
            }

            // 値
            this.inputValue = dialog.getValue();
        }

        // Parallel lists, so entry i of positionList is the cell for entry i of valueList.
        List valueList = new ArrayList();
        List positionList = new ArrayList();

        // 選択されているセルに値を設定
        for (int row = 0; row < selectedRows.length; row++) {
            // Negative indices are skipped on both axes: rows {-1, 2} with columns {0, 1} give
            // (2,0) and (2,1). Auto cells are not filtered here.
            if (selectedRows[row] < 0) {
                // 負のインデックスには値を設定しない
                continue;
            }
            for (int column = 0; column < selectedColumns.length; column++) {
                if (selectedColumns[column] < 0) {
                    // 負のインデックスには値を設定しない
                    continue;
                }
                // The value is asked for once per cell, so subclasses can vary it by position.
                valueList.add(getCellValue(inputValue, selectedRows[row],
                        selectedColumns[column]));
                int[] position = {selectedRows[row], selectedColumns[column]};
                positionList.add(position);
            }
        }

        UpdateMatrixValueCommand undoRedoCommand = new UpdateMatrixValueCommand();
        undoRedoCommand.setDiagram(uMatrixDiagram);
        // The lists become typed arrays for the update command, keeping the same order.
        undoRedoCommand.setCellPositions((int[][]) positionList.toArray(new int[0][2]));
        undoRedoCommand.setValues((String[]) valueList.toArray(new String[0]));
        // The cells change only when CommandManager runs this command.
        CommandManager.getInstance().execute(undoRedoCommand);
    }

    /**
     * Reads the selection again from the view. Only a single selected cell gives its current text,
     * and any other selection gives "".
     */
    private String getCellText() {
        int[] selectedRows = matrixView.getSelectedRows();
        int[] selectedColumns = matrixView.getSelectedColumns();

        // 単一選択以外は空
        if (selectedRows.length != 1 || selectedColumns.length != 1) {
            return "";
        }

        return matrixView.getValueAt(selectedRows[0], selectedColumns[0]);
    }

    /**
     * 選択範囲に編集可能セルがあるかどうかを返します。
     * @param matrix CRUDマトリクス
     * @param rows 行選択
     * @param columns 列選択
     * @return 選択範囲に自動セル以外のセルが含まれているか
     */
    private boolean hasEditableCells(UMatrixDiagram matrix,
            int[] rows,
            int[] columns) {
        for (int row = 0; row < rows.length; row++) {
            // 選択行が負の時は処理をスキップする
            if (rows[row] < 0) {
                continue;
            }
            for (int col = 0; col < columns.length; col++) {
                // 選択列が負の時は処理をスキップする
                if (columns[col] < 0) {
                    continue;
                }
                // The first non-auto cell at non-negative indices returns true, and all other
                // cells are skipped.
                if (!MatrixUtilities
                        .isAutoCell(matrix, rows[row], columns[col])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 設定値を取得します。
     * @param value ダイアログから入力した値
     * @param row 行インデックス
     * @param column 列インデックス
     * @return 設定値（サブクラスで決定する）
     */
    protected String getCellValue(String value, int row, int column) {
        // Ignores its parameters and returns the stored input value for every cell, for subclasses
        // to override.
        return this.inputValue;
    }

    /**
     * ダイアログから取得した値を設定します。
     * @param value 設定値
     */
    public void setInputValue(String value) {
        // A value set here makes execute skip the dialog.
        this.inputValue = value;
    }
}
