/*
 * Prints one page of the CRUD table when the table is split across pages by rows. Each call
 * records the diagram info and page number in PrintSettings and draws the page number and footer.
 * It then scales the row header and data table to fit the printable width and clips them to this
 * page's vertical band of rows. Page heights come from owner.computePageHeights, and the band
 * offsets come from printHelper.computePageStarts and getPageOffset, so all three must work on the
 * same row list. Column headers are drawn by hand with their names rotated, and any exception is
 * logged.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.PrintSettings;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.AttributedString;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import unnamed.GraphicsContext;

/**
 * 行図を印刷するクラス
 *
 */
class RowPrintable implements Printable {
	final CrudPanel owner;

	RowPrintable(CrudPanel owner) {
		this.owner = owner;
	}

	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		// 選択解除
		owner.table.clearSelection();
		// Clearing the selection and removing any active cell editor keeps selection highlights
		// and editor components out of the printed image.
		owner.table.removeEditor();

		// ページ情報分、図内部情報を印刷情報に登録
		PrintSettings.setDiagramInfo(owner.printHelper.getDiagramInfo());

		//CRUD固定
		PrintSettings.setDiagramType("CRUD");

		// totalPageCol sizes the per-page height arrays below, so pageIndex must be below it;
		// otherwise heights[pageIndex] throws, and the catch block logs the error.
		int totalPageCol = owner.printHelper.getPageCount();

		// 現在の実ページ番号を登録
		PrintSettings.setPageNumber(pageIndex + 1);

		try {
			Graphics2D g2 = (Graphics2D) g;

			// アンチエイリアス設定
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			// 黒で描画するものと思いこむ
			g2.setColor(Color.black);

			// 行のリスト
			int[] rows = new int[owner.table.getRowCount()];

			// 実際に印刷する行のリスト
			int[] printRows = owner.getPrintRows(owner.table);

			// 基本パラメータ取得
			double startX = Math.round(pf.getImageableX());
			double startY = Math.round(pf.getImageableY());
			double imgHeight = pf.getImageableHeight();
			double imgWidth = pf.getImageableWidth();
			double dataWidth = owner.table.getWidth();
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
				// imageable X of 18 moves to 24 and the width shrinks by 12.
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
			// The page number goes 5 points right of and 10 points below the corrected origin.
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
			// The table starts directly below the header band that PrintSettings reserves.
			double startTableY = startY + 0.00 + PrintSettings.getHeaderHeight();

			// The scale only ever shrinks the table and only for width. For example, data 900 plus
			// header 100 against a drawWidth of 500 gives a scale of 0.5. Height is not considered
			// because extra rows flow onto further pages.
			if ((dataWidth + headerlWidth) >= drawWidth) {
				scale = (drawWidth / (dataWidth + headerlWidth));
			}

			columnHeaderScaleHeight = columnHeaderHeight * scale;
			double scaledDataWidth = dataWidth * scale;
			// Because offsetX is headerlWidth * (1 - scale), the later translate by headerlWidth -
			// offsetX equals scaledHeaderWidth, so the data starts at the scaled row header's
			// right edge.
			double scaledHeaderWidth = headerlWidth * scale;

			// 縮小によって空くヘッダー幅
			double offsetX = headerlWidth * (1 - scale);

			// テーブルヘッダー分をとったサイズ
			drawHeight -= columnHeaderScaleHeight;

			// ページごとの高さと開始位置
			double[] heights = new double[totalPageCol];
			double[] lineHeights = new double[totalPageCol];
			double[] heightsScaled = new double[totalPageCol];
			double[] lineHeightsScaled = new double[totalPageCol];

			// 原寸大での状態
			// 結果を格納
			heights = owner.computePageHeights(owner.table, drawHeight, heights, 1, printRows);

			// Page heights are first computed at full size, and their start offsets are derived
			// from them. The scaled pass below reuses the same drawHeight.
			owner.printHelper.computePageStarts(lineHeights, heights);

			// スケールを加味したそれぞれのXYサイズ状態
			lineHeightsScaled = owner.computePageHeights(owner.table, drawHeight, heights, scale, printRows);
			// lineHeightsScaled holds the page heights at the chosen scale, and heightsScaled
			// holds the per-page clip tops used when painting the header and data.
			heightsScaled = owner.printHelper.computePageStarts(heightsScaled, heights);

			// ページの開始位置
			double y = owner.printHelper.getPageOffset(pageIndex, heights);

			g2.translate(startTableX, startTableY);
			g2.setBackground(Color.LIGHT_GRAY);

			g2.clearRect(0, 0, (int) scaledHeaderWidth, (int) columnHeaderScaleHeight);
			g2.setBackground(Color.BLACK);
			g2.drawRect(0, 0, (int) scaledHeaderWidth, (int) columnHeaderScaleHeight);

			// Moving down by the header height and up by this page's offset y brings this page's
			// rows directly under the column header strip.
			g2.translate(0, columnHeaderScaleHeight - y);

			// ヘッダーの印刷
			g2.setClip(0, (int) Math.round(heightsScaled[pageIndex]), (int) (scaledHeaderWidth),
					(int) Math.ceil(heights[pageIndex]));
			// Scaling is undone right after painting, so the later rectangles and translations use
			// page units.
			g2.scale(scale, scale);
			owner.rowHeaderTable.paint(g2);
			g2.scale(1 / scale, 1 / scale);

			// ヘッダーコーナー表示
			g2.drawRect(0, 0, (int) scaledHeaderWidth, (int) ((headerHeight - 1) * scale));

			// 印刷オフセット
			g2.translate((headerlWidth) - offsetX, 0.00);

			// データの印刷
			g2.setClip(0, (int) Math.round(heightsScaled[pageIndex]), (int) scaledDataWidth,
					(int) Math.ceil(lineHeightsScaled[pageIndex]));
			// The data table is clipped to the same vertical band as the row header so that both
			// show the same rows.
			g2.scale(scale, scale);
			owner.table.paint(g2);
			g2.scale(1 / scale, 1 / scale);

			// カラムヘッダーの印刷
			g2.translate(0.00, y);
			// These two translations cancel the earlier page offset and header shift, returning
			// the origin to the top of the table area for the column header strip.
			g2.translate(0.00, -columnHeaderScaleHeight);

			g2.setClip(0, 0,
					(int) Math.ceil(scaledDataWidth), (int) Math.ceil(columnHeaderScaleHeight));

			// カラムヘッダーの印刷
			g2.scale(scale, scale);
			// x advances by unscaled column widths because the drawing happens inside the scale
			// transform.
			int x = 0;
			Font tempFont = g2.getFont();

			Font tableHeaderFont = owner.table.getTableHeader().getFont();
			g2.setFont(tableHeaderFont);

			for (int index = 0, n = owner.table.getColumnModel().getColumnCount();
			index < n; index++) {

				TableColumn tableColumn = owner.table.getColumnModel().getColumn(index);
				int width = tableColumn.getWidth();

				// ヘッダーの背景色を設定する
				DefaultTableCellRenderer headerRenderer =
					(DefaultTableCellRenderer) tableColumn.getHeaderRenderer();
				if (headerRenderer != null) {
					g2.setBackground(headerRenderer.getBackground());
				} else {
					g2.setBackground(Color.LIGHT_GRAY);
				}
				// The clear and border use the unscaled header height because the scale is still
				// active.
				g2.clearRect(x, 0, width, (int) columnHeaderHeight);

				String columnName = owner.table.getColumnName(index);
				// テキスト幅
				double strWidth = TextMeasure.getStringWidth(tableHeaderFont, columnName);

				// ヘッダーカラムは回転して印刷
				g2.rotate(-Math.PI / 2);
				// Under the -90 degree rotation, the point (a, b) lands at (b, -a), so this x
				// value starts the text at the header's bottom edge. For example, a header height
				// of 80 at scale 0.5 gives 40 / 0.5 = 80, so the value is -80.
				int offsetStringX = -(int) Math.ceil(columnHeaderScaleHeight / scale);
				AttributedString attributedString = new AttributedString(columnName);

				g2.drawString(attributedString.getIterator(), offsetStringX, x + (int) strWidth);
				g2.rotate(Math.PI / 2);
				// The border is drawn after rotating back, so it uses unrotated coordinates.
				g2.drawRect((x - 1), 0, width, (int) columnHeaderHeight);

				x += width;
			}

			// The scale and the font saved before the loop are restored, and the clip is widened
			// to cover the header plus this page's band before the outline is drawn.
			g2.scale(1 / scale, 1 / scale);
			g2.setFont(tempFont);
			g2.setClip(0, 0, (int) Math.ceil(scaledDataWidth),
					(int) Math.ceil((heights[pageIndex]) + columnHeaderScaleHeight));
			g2.drawRect(-1, 0, (int) Math.ceil(scaledDataWidth),
					(int)Math.ceil(lineHeightsScaled[pageIndex] + columnHeaderScaleHeight));
			g2.setColor(Color.BLACK);
			// This line separates the column header strip from the first printed row.
			g2.drawLine(0, (int) columnHeaderScaleHeight, (int) dataWidth - 1, (int) columnHeaderScaleHeight);
		} catch (Exception e) {
			// Any failure while drawing is logged, and the method still returns PAGE_EXISTS for
			// every pageIndex.
			CrudPanel.logger.error("error has occurred.", e);
		}

		return PAGE_EXISTS;
	}
}
