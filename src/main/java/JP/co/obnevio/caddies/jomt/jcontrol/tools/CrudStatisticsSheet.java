/*
 * Builds one summary sheet of CRUD marks with a row per diagram and a column per model element,
 * plus a total row and a total column. writeCells lays out the styled grid with no presentations,
 * so fills come from application settings, and widens column 0 for diagram names. writeContents
 * then fills the titles and, in writeValues, each cell with the letters merged from that element's
 * column in that diagram; row totals are written as they are reached, while column totals are
 * collected in a map that writeTotalRow writes into the last row.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class CrudStatisticsSheet extends AbstractSheetBuilder {

    /**
     * Raw lists: diagrams must hold UMatrixDiagram and modelElements UModelElement; diagrams give
     * rows 1 to n and elements give columns 1 to m.
     */
    private List modelElements = null;
    private List diagrams      = null;


    /**
     * build runs here because it reads diagrams and modelElements, which are only set after super
     * returns.
     */
    public CrudStatisticsSheet(HSSFWorkbook workbook, List diagrams, List modelElements) {

        super(workbook, "CRUD Statistics ");
        this.diagrams = diagrams;
        this.modelElements = modelElements;

        // シーﾄ構築
        build();
    }

    /**
     * CRUD統計シートを構築します。
     */
    @Override
    protected void writeContents() {

        writeColumnHeaders();
    	writeRowHeaders();
        writeValues();
    }

    private void writeColumnHeaders() {

        HSSFRow header1 = sheet.getRow(0);

        int lastColIndex = 0;
        String total = "";

        // カラムヘッダ設定
        for (int i = 0; i < modelElements.size(); i++) {

            // The column for element i is always i + 1, e.g. element 2 goes to column 3; column 0
            // holds the row titles.
            lastColIndex = 1;
        	if (i > 0) {
        		lastColIndex += (i * 1);
        	}
        	UModelElement model = (UModelElement) modelElements.get(i);
        	HSSFCell col = header1.getCell((short) lastColIndex);
        	String headerString = model.getNameString();
        	setCellText(col, headerString); // ヘッダ・ラベル設定

            // 長すぎるカラムヘッダの文字列に対しては、上中揃えで、折り返しを付ける。
	        alignLongText(headerString, col);
        }

        // 合計のカラムヘッダ設定
        HSSFCell col = header1.getCell((short) (lastColIndex + 1));
        // Total goes one past the last element column; with no elements lastColIndex stays 0, so
        // it lands in column 1, which writeCells still created.
        String headerString = "Total";
        setCellText(col, headerString); // ヘッダ・ラベル設定

        // 長すぎるカラムヘッダの文字列に対しては、上中揃えで、折り返しを付ける。
        alignLongText(headerString, col);
    }


    /**
     * 行ヘッダを設定します。
     */
    private void writeRowHeaders() {

        String total = "";

        // 行ヘッダ設定
        for (int i = 0; i < diagrams.size(); i++) {

        	HSSFRow row = sheet.getRow(i + 1);
        	UMatrixDiagram diagram = (UMatrixDiagram) diagrams.get(i);
        	HSSFCell cellSub = row.getCell((short) 0);
        	setCellText(cellSub, diagram.getNameString()); // ヘッダ・ラベル設定
        }

        // 合計のヘッダ設定
        HSSFRow row = sheet.getRow(diagrams.size() + 1);
        // That row exists once writeCells has run, since it creates rows up to diagrams.size() +
        // 1.
        if (row != null) {
        	HSSFCell cellSub = row.getCell((short) 0);
        	total = "Total";
        	setCellText(cellSub, total); // ヘッダ・ラベル設定
        }
    }

    /**
     * CRUD統計数値を設定します。
     */
    private void writeValues() {

        // Keys are model elements, for per-column totals, plus the string "Total" for the union of
        // all row totals; values are merged CRUD letters.
        HashMap hMap = new HashMap(); // 横のトータル <行、CRUD>の対 を持つ

        for (int k = 0; k < diagrams.size(); k++) {
            UMatrixDiagram diagram = (UMatrixDiagram) diagrams.get(k);
            HSSFRow row = sheet.getRow(k + 1);
            String total = "";

            // 縦 方向集計
            for (int i = 0; i < modelElements.size(); i++) {
                UModelElement model = (UModelElement) modelElements.get(i);
                String crud = collectCrud(diagram, model);
                // The adjusted value is what is shown and also what is merged into the row and
                // column totals.
                crud = MatrixUtilities.getAdjustedCRUDCellValue(crud);

                int lastColIndex = 1;
                if (i > 0) {
                    lastColIndex += (i * 1);
                }
                // Cellオブジェクトを取得
                HSSFCell thisCell = row.getCell((short) lastColIndex);
                setCellText(thisCell, crud); // CRUD統計値を設定

                // 横方向集計
                total = mergeCrud(total, crud);
                // The row total is written after the last element, one column further right; with
                // no elements no total cell is written for the row.
                if (i == modelElements.size() - 1) {
                    // Cellオブジェクトを取得
                    lastColIndex++;
                    HSSFCell totalCell = row.getCell((short) lastColIndex);
                    String string = MatrixUtilities.getAdjustedCRUDCellValue(total);
                    setCellText(totalCell, string); // CRUD統計値を設定

                    // 横方向の総合計に縦ごとの総計データを集計する。
                    accumulateCrud(hMap, "Total", total);
                }

                // 縦方向トータルの集計
                accumulateCrud(hMap, model, crud);
            }
        }

        // 縦方向総合計と横の総合計を設定
        writeTotalRow(hMap);
    }

    /**
     * Merges string into the letters stored under key, or stores it unchanged for a new key.
     */
    private void accumulateCrud(Map hMap, Object key, String string) {

        String str = (String) hMap.get(key);
        if (str != null) {
            str = mergeCrud(str, string);
            hMap.remove(key);
            hMap.put(key, str);
        } else {
            hMap.put(key, string);
        }
    }

    /**
     * CRUD統計の総計値を設定します。
     */
    private void writeTotalRow(Map aMap) {

        // Fills the last row: each element column gets the union over all diagrams from the map,
        // and the corner cell merges those with the stored union of row totals.
        HSSFRow row = sheet.getRow(diagrams.size() + 1);
        String total = "";

        for (int i = 0; i < modelElements.size(); i++) {

            UModelElement model = (UModelElement) modelElements.get(i);
            int lastColIndex = 1;
            if (i > 0) {
                lastColIndex += (i * 1);
            }

            // Cellオブジェクトを取得
            HSSFCell cell = row.getCell((short) lastColIndex);
            String string = (String) aMap.get(model);
            string = MatrixUtilities.getAdjustedCRUDCellValue(string);
            setCellText(cell, string); // CRUD統計値を設定

            // 横方向集計
            total = mergeCrud(total, string);
            if (i == modelElements.size() - 1) {
                // Cellオブジェクトを取得
                lastColIndex++;
                HSSFCell totalCell = row.getCell((short) lastColIndex);
                string = (String) aMap.get("Total");
                total = mergeCrud(total, string);
                string = MatrixUtilities.getAdjustedCRUDCellValue(total);
                setCellText(totalCell, string); // CRUD統計値を設定
            }
        }
    }

    /**
     * シートの構成に必要なセルのみ作る。セルにデータはセットされない。
     */
    @Override
    protected void writeCells() {

        // Creates a (diagrams + 2) by (elements + 2) grid: row 0 and column 0 are titles, the last
        // row and column are totals; e.g. 3 diagrams and 4 elements give rows 0 to 4 and columns 0
        // to 5.
        int columnWidth = 5000;// デフォルトの列幅

        for (int i = 0; i <= diagrams.size() + 1; i++) {
            // 行 i を作る
            HSSFRow currentRow = createRow(i);

            for (int j = 0; j <= modelElements.size() + 1; j++) { // 列 j 目のセルを作る。
                String styleName = "value.cell";
                // Row 0, including the corner cell, is styled as column titles even in column 0.
                if (i == 0) { // 一行目はカラムタイトル
                    styleName = "column.title.cell";
                } else if (j == 0) {
                    styleName = "row.title.cell";
                }

                // A cell in the last row or the last column is a total cell, including where the
                // title row or title column meets them.
                boolean isTotalCell = ((diagrams.size() + 1 == i) || (modelElements.size() + 1 == j));

                HSSFCell currentCell = createStyledCell(currentRow, null, styleName, j, isTotalCell);

                if (j == 0) {
                    // Only diagram-name rows affect the width of column 0, which never drops below
                    // the 5000 default.
                    if (i > 0 && i <= diagrams.size()) {
                        UMatrixDiagram diagram = (UMatrixDiagram) diagrams.get(i - 1);
                        columnWidth = Math.max(columnWidth, computeColumnWidth(diagram.getNameString(), currentCell));
                    }
                }
            }
        }
        // セルの幅を設定
        sheet.setColumnWidth((short) 0, Short.parseShort(String.valueOf(columnWidth)));
    }


    /**
     * Unions the CRUD letters of every value cell in the column whose header shows this element,
     * across all shown rows; missing cells are skipped, so an element with no marks gives an empty
     * string.
     */
    private String collectCrud(UMatrixDiagram diagram, UModelElement model) {

        String crud = "";

        IHeaderCellPresentation columnHeader = findColumnHeader(diagram, model);

        List rowHeaders = diagram.getShowRowHeaders(); // 行
        Iterator it = rowHeaders.iterator();
        while (it.hasNext()) {
            IHeaderCellPresentation rowHeader = (IHeaderCellPresentation) it.next(); // 縦軸

        	IValueCellPresentation cell = (IValueCellPresentation) diagram.getValueCell(rowHeader, columnHeader);
        	if (cell == null) {
        	    continue;
        	}

        	crud = mergeCrud(crud, cell.getName());
        }

        return crud;
    }

    /**
     * Returns the union of both strings' letters in fixed C, R, U, D order, dropping any other
     * character; e.g. "UR" and "DC" give "CRUD".
     */
    private String mergeCrud(String crud1, String crud2) {

        // CRUDの合成
        for (int j = 0; j < crud2.length(); j++) {
            String valueStr = String.valueOf(crud2.charAt(j));
            if (crud1.indexOf(valueStr) == -1) {
                crud1 = crud1 + valueStr;
            }
        }

        String crudStr = "";
        if (crud1.indexOf("C") != -1) {
            crudStr += "C";
        }
        if (crud1.indexOf("R") != -1) {
            crudStr += "R";
        }
        if (crud1.indexOf("U") != -1) {
            crudStr += "U";
        }
        if (crud1.indexOf("D") != -1) {
            crudStr += "D";
        }

        return crudStr;
    }

    /**
     * Returns the first shown column header whose model is this exact element object, or null when
     * none is shown.
     */
    private IHeaderCellPresentation findColumnHeader(UMatrixDiagram diagram, UModelElement model) {

        List columnHeaders = diagram.getShowColumnHeaders();
        Iterator it = columnHeaders.iterator();
        while (it.hasNext()) {
            IHeaderCellPresentation columnHeader = (IHeaderCellPresentation) it.next(); // 横軸
            if (columnHeader.getModel() == model) {
                return columnHeader;
            }
        }

        return null;
    }
}
