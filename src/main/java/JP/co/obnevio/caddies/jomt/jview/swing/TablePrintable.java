/*
 * Prints the whole CRUD table on one page. After recording the diagram info and page numbers in
 * PrintSettings and drawing the page number and footer, it picks a single scale that fits both
 * width and height. It then paints the row header and data table at that scale and draws rotated
 * column header names by hand. There is no per-page row band, so pageIndex affects only the
 * recorded page numbers. Any exception is logged, and PAGE_EXISTS is returned.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jview.PrintSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import unnamed.GraphicsContext;

/**
 * テーブル図を印刷するクラス
 *
 */
class TablePrintable implements Printable {
    final CrudPanel owner;

    TablePrintable(CrudPanel owner) {
        this.owner = owner;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // 選択解除
        owner.table.clearSelection();
        owner.table.removeEditor();

        // ページ情報分、図内部情報を印刷情報に登録
        PrintSettings.setDiagramInfo(owner.printHelper.getDiagramInfo());

        //CRUD固定
        PrintSettings.setDiagramType("CRUD");

        // 現在の実ページ番号と、処理部分のページ番号を登録
        PrintSettings.setPageNumber(pageIndex + 1);
        // The part page number is set to the same value as the overall page number.
        PrintSettings.setPartPageNumber(pageIndex + 1);

        try {
            Graphics2D g2 = (Graphics2D) g;

            // アンチエイリアス設定
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // 黒で描画するものと思いこむ
            g2.setColor(Color.black);

            // 基本パラメータ取得
            double startX = Math.round(pf.getImageableX());
            double startY = Math.round(pf.getImageableY());
            double imgHeight = pf.getImageableHeight();
            double imgWidth = pf.getImageableWidth();
            // The data width is taken from the column model's total width, not the component's
            // width.
            double dataWidth = owner.table.getColumnModel().getTotalColumnWidth();
            double dataHeight = owner.table.getHeight();
            double headerlWidth = owner.rowHeaderTable.getColumnModel().getTotalColumnWidth();
            double headerHeight = owner.rowHeaderTable.getHeight();

            // スケールを算出(1.00=100%)
            double scale = 1.00;

            // カラムヘッダーの高さ
            double columnHeaderHeight = owner.table.getTableHeader().getHeight();

            // ヘッダー部のスケール調整後の高さ
            double columnHeaderScaleHeight = columnHeaderHeight * scale;

            // 余白が24未満の場合は24に補正する
            if (startX < 24.0) {
                // A margin under 24 points is widened to 24 on both sides. For example, an
                // imageable Y of 20 moves to 24 and the height shrinks by 8.
                imgWidth -= ((24.0 - startX) * 2);
                startX = 24.0;
            }
            if (startY < 24.0) {
                imgHeight -= ((24.0 - startY) * 2);
                startY = 24.0;
            }

            // ページ番号描画関連
            Font font = new Font("Serif", Font.PLAIN, 8);
            g2.setFont(font);
            GraphicsContext pageInfo;
            pageInfo = new GraphicsContext(g2);
            PrintSettings.drawPageNumber(pageInfo, startX, imgWidth,
                            font, (startX + 5.0), (startY + 10.0));


            // フッター文字列の描画
            pageInfo = new GraphicsContext(g2);
            PrintSettings.drawFooter(pageInfo, startX, startY, imgWidth, imgHeight,
                            font, PrintSettings.getFooterHeight());


            // 左右の余白を除いた描画可能領域のwidth
            double drawWidth = imgWidth - 5.0 - 5.0;

            // 描画可能領域のheight
            double drawHeight =
                    imgHeight - PrintSettings.getHeaderHeight()
                    - PrintSettings.getFooterHeight() - 0.0 - 0.0;

            // 描画の開始ポイントを移動
            double startTableX = startX + 5.00;
            double startTableY = startY + 0.00 + PrintSettings.getHeaderHeight();

            if ((dataWidth + headerlWidth) >= drawWidth) {
                scale = (drawWidth / (dataWidth + headerlWidth));
            }

            // This check uses the width-based scale, and the header height here is still unscaled.
            // If the check triggers, drawHeight / height is no larger than the current scale, so
            // the scale only shrinks. For example, a 1200-unit table with a 100-unit header at
            // scale 0.5 is 650 tall; against a drawHeight of 600 the scale becomes 600 / 1300,
            // about 0.46.
            if (((dataHeight) + (columnHeaderScaleHeight) ) * scale
                    >= drawHeight) {
                scale = (drawHeight / (dataHeight + columnHeaderScaleHeight));
            }

            columnHeaderScaleHeight = columnHeaderHeight * scale;
            double scaledDataWidth = dataWidth * scale;
            double scaledHeaderWidth = headerlWidth * scale;

            // offsetY is the header height freed by shrinking. For example, a header of 100 at
            // scale 0.5 gives 50, so the corner box spans 50 to 100 and sits flush with the table.
            double offsetY = columnHeaderHeight * (1 - scale);

            // 描画の開始ポイントを移動
            g2.translate(startTableX, startTableY);
            g2.setBackground(Color.LIGHT_GRAY);

            g2.clearRect(0, (int) offsetY,
                         (int) scaledHeaderWidth, (int) columnHeaderScaleHeight);
            g2.setBackground(Color.BLACK);
            g2.drawRect(0, (int) offsetY,
                        (int) scaledHeaderWidth, (int) columnHeaderScaleHeight);

            // Moving down by the unscaled header height before scaling puts the row header
            // directly under the corner box.
            g2.translate(0, columnHeaderHeight);
            g2.scale(scale, scale);


            // ヘッダーの印刷
            g2.setClip(0, 0, (int) headerlWidth, (int) headerHeight);
            owner.rowHeaderTable.paint(g2);
            g2.drawRect(0, 0, (int) headerlWidth, (int) (headerHeight) - 1);


            // 印刷オフセット
            g2.translate(0, -columnHeaderScaleHeight);


            // データの印刷
            g2.translate(headerlWidth, columnHeaderScaleHeight);
            // After the two translations, the net shift is headerlWidth in scaled units. The clip
            // covers the whole table, so every row is printed.
            g2.setClip(0, 0, (int) dataWidth, (int) dataHeight);
            owner.table.paint(g2);
            g2.drawRect(0, 0, (int) dataWidth, (int) (dataHeight) - 1);
            // Removing the scale and moving up by the scaled header height places the origin
            // offsetY below the table top, to the right of the row header, in line with the corner
            // box.
            g2.scale(1 / scale, 1 / scale);


            // カラムヘッダーの印刷
            g2.translate(0.00, -columnHeaderScaleHeight);

            g2.setClip(0, 0,
                       (int) Math.ceil(scaledDataWidth), (int) (columnHeaderHeight));

            // カラムヘッダーの印刷
            g2.scale(scale, scale);
            // x advances by unscaled column widths because the drawing happens inside the scale
            // transform.
            int x = 0;
            Font tempFont = g2.getFont();

            Font tableHeaderFont = owner.table.getTableHeader().getFont();
            g2.setFont(tableHeaderFont);

            TableColumnModel colModel = owner.table.getColumnModel();
            for (int index = 0, n = colModel.getColumnCount();
                 index < n; index++) {

                TableColumn tableColumn = colModel.getColumn(index);
                int width = tableColumn.getWidth();

                // ヘッダーの背景色を設定する
                DefaultTableCellRenderer headerRenderer =
                        (DefaultTableCellRenderer)
                        tableColumn.getHeaderRenderer();

                if (headerRenderer != null) {
                    g2.setBackground(headerRenderer.getBackground());
                } else {
                    g2.setBackground(Color.LIGHT_GRAY);
                }
                // The clear and border use the unscaled header height because the scale is still
                // active.
                g2.clearRect(x, 0, width, (int) columnHeaderHeight);

                String columnName = owner.table.getColumnName(index);

                // ヘッダーカラムは回転して印刷
                g2.rotate(-Math.PI / 2);
                // Under the -90 degree rotation, point (a, b) lands on page point (b, -a). The
                // string starts at the header's bottom edge, and its baseline lies one font ascent
                // right of the column's left edge.
                int offsetStringX = -(int) columnHeaderHeight;
                int offsetStringY = x + g2.getFontMetrics().getAscent();

                if (tableColumn.getHeaderValue()
                    instanceof IHeaderCellPresentation) {

                    IHeaderCellPresentation presentaion = (IHeaderCellPresentation)
                            tableColumn.getHeaderValue();

                    // For headers that are not plain, the text start moves 20 units up the column,
                    // leaving that space at the header's bottom edge.
                    if (!owner.isPlainHeader(presentaion)) {
                        offsetStringX = offsetStringX + 20;
                    }
                }

                g2.drawString(columnName, offsetStringX, offsetStringY);
                g2.rotate(Math.PI / 2);
                // The border is drawn after rotating back, so it uses unrotated coordinates.
                g2.drawRect((x - 1), 0, width, (int) columnHeaderHeight);

                x += width;
            }

            // The scale and the font saved before the loop are restored, and the clip is widened
            // to cover the header strip plus the scaled table before the outline is drawn.
            g2.scale(1 / scale, 1 / scale);
            g2.setFont(tempFont);
            g2.setClip(0, 0,
                       (int) Math.ceil(scaledDataWidth),
                       (int) Math.ceil(dataHeight * scale + columnHeaderScaleHeight));
            g2.drawRect(-1, 0,
                        (int) Math.ceil(scaledDataWidth),
                        (int) Math.ceil((dataHeight - 1) * scale + columnHeaderScaleHeight));
            // The final rectangle below the header strip is drawn in black.
            g2.setColor(Color.BLACK);
            g2.drawRect(0, (int) columnHeaderScaleHeight,
                        (int) dataWidth - 1,
                        (int) dataHeight - 1);
        } catch (Exception e) {
            // Any failure while drawing is logged, and the method still returns PAGE_EXISTS for
            // every pageIndex.
            CrudPanel.logger.error("error has occurred.", e);
        }

        return PAGE_EXISTS;
    }
}
