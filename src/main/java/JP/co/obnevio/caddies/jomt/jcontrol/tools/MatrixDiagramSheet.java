/*
 * Exports one matrix diagram to a sheet: row 0 holds the shown column headers, column 0 the shown
 * row headers, and each inner cell the adjusted CRUD name of the matching value cell. writeCells
 * creates every styled cell from the headers and value presentations, so fills follow the
 * diagram's colour settings, and widens column 0 for the row labels. writeContents then writes
 * text into those cells in three passes, each walking the same header lists by index.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class MatrixDiagramSheet extends AbstractSheetBuilder {

        private UMatrixDiagram diagram;

        /**
         * The sheet is named fixedPrefix as given; build runs after diagram is set because
         * writeCells reads it.
         */
        public MatrixDiagramSheet(HSSFWorkbook workbook, UMatrixDiagram diagram, String fixedPrefix) {

            super(workbook, fixedPrefix);
            this.diagram = diagram;

            // シート構築
            build();
        }


        /**
         * シートの構成に必要なセルのみ作る。セルにデータはセットされない。
         */
        @Override
        protected void writeCells() {

            // 行 0 を作る
            HSSFRow header1 = createRow(0);

            // 行 0 列 0のセルを作る。
            HSSFCell cellZero = createStyledCell(header1, null, "value.cell", 0, false);

            // カラムタイトルセルの作成
            List columnHeaders = diagram.getShowColumnHeaders();
            // Each column title goes at its header's position plus one and is total-styled when
            // the header is a total header; its fill comes from the diagram's colour settings.
            Iterator it = columnHeaders.iterator();
            while (it.hasNext()) {
                IHeaderCellPresentation header = (IHeaderCellPresentation) it.next();
                HSSFCell cell = createStyledCell(header1,
                                                 header,
                                                 "column.title.cell",
                                                 columnHeaders.indexOf(header) + 1,
                                                 (header instanceof ITotalHeaderCellPresentation) ? true : false);
            }

            // Starts at 5000 and only grows to fit the widest indented row label.
            int columnWidth = 5000;// デフォルトの列幅
            // 行タイトルセルの作成。及び適切な列幅の計算。
            List rl = diagram.getShowRowHeaders();
            Iterator itr = rl.iterator();
            while (itr.hasNext()) {
                IHeaderCellPresentation rowHeader = (IHeaderCellPresentation) itr.next();
                HSSFRow row = createRow(rl.indexOf(rowHeader) + 1);
                // Row height is in twentieths of a point, so 500 is 25 points.
                row.setHeight((short) 500);
                HSSFCell oderCell = createStyledCell(row,
                                                     rowHeader,
                                                     "row.title.cell",
                                                     0,
                                                     (rowHeader instanceof ITotalHeaderCellPresentation) ? true : false);

                // 適切な列幅を計算。
                columnWidth = Math.max(columnWidth, computeColumnWidth(headerLabel(rowHeader), oderCell));
            }
            // セルの幅を設定。
            sheet.setColumnWidth((short) 0, Short.parseShort(String.valueOf(columnWidth)));

            // Value cells are styled only after all rows exist, since they are placed with
            // sheet.getRow; isAutoCell gets row index j, then column index i, and decides the
            // total styling.
            for (int i = 0; i < columnHeaders.size(); i++) {
                IHeaderCellPresentation columnThHeader = (IHeaderCellPresentation) columnHeaders.get(i);

                for (int j = 0; j < rl.size(); j++) {
                    IHeaderCellPresentation rowThHeader = (IHeaderCellPresentation) rl.get(j);
                    IUPresentation presModel = diagram.getValueCell(rowThHeader, columnThHeader);
                    HSSFRow row = sheet.getRow(j + 1);

                    createStyledCell(row, presModel, "value.cell", i + 1, MatrixUtilities.isAutoCell(diagram, j, i));
                }
            }
        }

        /**
         * マトリックス図要素の内容をシートに転記します。
         */
        @Override
        protected void writeContents() {

            writeColumnHeaders();

            writeRowHeaders();

            writeValues();
        }

        /**
         * マトリックス図に表示されているカラムヘッダを設定します。
         */
        private void writeColumnHeaders() {

        	// Fills row 0 from column 1 onward with indented labels, in shown order.
        	List columnHeaders = diagram.getShowColumnHeaders();
            HSSFRow header1 = sheet.getRow(0);

            for (int i = 0; i < columnHeaders.size(); i++) {
                IHeaderCellPresentation header = (IHeaderCellPresentation) columnHeaders.get(i);

                // The column for header i is always i + 1.
                int lastColIndex = 1;
                if (i > 0) {
                	lastColIndex += (i * 1);
                }

                // HSSFCellオブジェクトを取得
                HSSFCell col = header1.getCell((short) lastColIndex);
            	String labelName = headerLabel(header);
            	setCellText(col, labelName);

                // 長すぎるカラムヘッダの文字列に対しては、上中揃えで、折り返しを付ける。
    	        alignLongText(labelName, col);
            }
        }


        /**
         * カラムの階層構造を視覚的にわかりやすくするためのプリフィクスを付加したラベル名を返します。
         */
        private String headerLabel(IHeaderCellPresentation header) {

            // Children of a visible parent are indented with eight spaces; e.g. "Orders" under a
            // shown parent becomes "        Orders". Only the direct parent is checked, so deeper
            // children get the same indent.
            String prefix = "";
            if (header.getParent() != null && header.getParent().isVisible()) {
                prefix = "        ";
            }
            return (prefix + header.getName());
        }

        /**
         * マトリックス図に表示されている行ヘッダを設定します。
         */
        private void writeRowHeaders() {

            // Column 0 of row j + 1 gets the indented label of row header j.
            List rl = diagram.getShowRowHeaders();

            // 行ヘッダ設定
            for (int j = 0; j < rl.size(); j++) {
            	HSSFRow row = sheet.getRow(j + 1);
            	IHeaderCellPresentation rowHeader = (IHeaderCellPresentation) rl.get(j);
            	HSSFCell cell_sub = row.getCell((short) 0);

            	setCellText(cell_sub, headerLabel(rowHeader)); // ヘッダ・ラベル設定
            }
        }

        /**
         * マトリックス図に表示されている要素のCRUD情報を設定します。
         */
        private void writeValues() {

            // Cells with no value presentation are set to an empty string; the others show the
            // adjusted name of the presentation.
            List columnHeaders = diagram.getShowColumnHeaders();
            List rl = diagram.getShowRowHeaders();

            for (int j = 0; j < rl.size(); j++) {
                IHeaderCellPresentation rowHeader = (IHeaderCellPresentation) rl.get(j);
                HSSFRow row = sheet.getRow(j + 1);
                for (int i = 0; i < columnHeaders.size(); i++) {
                    IHeaderCellPresentation columnThHeader = (IHeaderCellPresentation) columnHeaders.get(i);

                    IUPresentation presModel = diagram.getValueCell(rowHeader, columnThHeader);

                    int lastColIndex = 1;
                    if (i > 0) {
                        lastColIndex += (i * 1);
                    }
                    // HSSFCellオブジェクトを取得
                    HSSFCell thisCell = row.getCell((short) lastColIndex);

                    if (presModel != null) {
                        String cellName =  presModel.getName();
                        cellName = MatrixUtilities.getAdjustedCRUDCellValue(cellName);
                        setCellText(thisCell, cellName); // セル・名設定
                    } else {
                        setCellText(thisCell, "");
                    }

                }
            }
        }
}
