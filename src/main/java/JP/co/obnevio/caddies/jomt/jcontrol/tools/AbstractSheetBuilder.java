/*
 * Builds one styled HSSF worksheet: the constructor makes the sheet, and a subclass then calls
 * build, which sets column widths, runs the subclass's writeCells to create every styled cell and
 * writeContents to fill them with text, freezes row 0 and column 0, and applies print settings.
 * getCellStyle picks a cached style for each value or row-title kind, or a new rotated one for
 * each column title, and applyCellStyle adds borders, wrapping and a fill. Fill colours come from
 * diagram settings when a presentation is given, else from application view settings, and
 * applyFillColor maps them onto palette slots counted per workbook.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.poi.hssf.record.PaletteRecord;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorHandler;

public abstract class AbstractSheetBuilder {

    private static final Logger   logger      = LoggerFactory.getLogger(AbstractSheetBuilder.class);

    protected HSSFWorkbook        workbook    = null;
    protected HSSFSheet           sheet       = null;
    /**
     * When false, build leaves the sheet with no frozen header row or column.
     */
    protected boolean             freezePanes = true;
    /**
     * Made on first use in getCellStyle; computeColumnWidth reads headerFont, so a header-styled
     * cell must exist before widths are computed.
     */
    protected HSSFFont            headerFont  = null;
    protected HSSFFont            valueFont   = null;
    /**
     * Each cached style below is one object shared by every cell of its kind, so later changes to
     * it, such as a fill colour, apply to all of those cells.
     */
    protected HSSFCellStyle       headerStyle = null;
    protected HSSFCellStyle       columnTitleStyle = null;
    protected HSSFCellStyle       headerLeftStyle = null;
    protected HSSFCellStyle       headerCenterStyle = null;
    protected HSSFCellStyle       valueLeftStyle = null;
    protected HSSFCellStyle       valueRightStyle = null;
    /**
     * First palette slot used for new colours. Each workbook takes its new palette colours from
     * this slot upward, counted separately per workbook.
     */
    public static short nextColorIndex = 10;

    /**
     * Next free palette slot for each workbook; weak keys let an entry go once its workbook is no
     * longer referenced, and because the map is static it is only touched under its own lock.
     */
    private static final Map<HSSFWorkbook, Short> nextColorIndexes = new WeakHashMap<HSSFWorkbook, Short>();

    /**
     * The workbook is assigned before createSheet, which reads it; subclass fields are not yet set
     * here, so build must be called from the subclass constructor.
     */
    public AbstractSheetBuilder(HSSFWorkbook workbook, String sheetName) {

        this.workbook = workbook;
        this.sheet = createSheet(sheetName);
    }

    /**
     * Order matters: writeCells creates the rows and styled cells that writeContents later fetches
     * with getRow and getCell, which would return null if run first.
     */
    protected void build() {

        // スプレットシートのデフォルトカラム幅とカラム0の幅を設定する。
        sheet.setDefaultColumnWidth((short) 3);
        // Column width units are 1/256 of a character, so 5000 is about 19.5 characters and the
        // default is 3 characters; CrudStatisticsSheet and MatrixDiagramSheet reset column 0 in
        // writeCells.
        sheet.setColumnWidth((short) 0, (short) 5000);

        // シート構築
        writeCells();

        // 要素の内容をシートに転記
        writeContents();

        if (freezePanes) {
            // 充填枠（見出し部分を固定）
            sheet.createFreezePane(1, 1);
        }

        // 印刷設定
        configurePrintSetup();
    }

    protected abstract void writeCells();

    protected abstract void writeContents();

    /**
     * Creates the cell and gives it the style chosen by getCellStyle; with a null pres, colours
     * come from application settings.
     */
    protected HSSFCell createStyledCell(HSSFRow row, IUPresentation pres, String styleName, int col, boolean isTotal) {

        // col列目にセルを作成する。
        HSSFCell cell = createCell(row, col);

        // pres,styleNameから決まるセルスタイルを設定する。
        cell.setCellStyle(getCellStyle(pres, styleName, isTotal));

        return cell;
    }

    public HSSFSheet createSheet(String sheetName) {

        if (workbook == null) {
        	return null;
        }

        return workbook.createSheet(sheetName);
    }

    public HSSFRow createRow(int row) {

        if (sheet == null) {
        	return null;
        }

        return sheet.createRow((short) row);
    }

    public HSSFFont createFont(boolean makeBold, boolean withUnderline,  boolean makeItalic) {

        HSSFFont font = workbook.createFont();

        if (makeBold) { // boolean makeBold が true の場合
            font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD); // 太字にする
        } else {
            font.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);// falseの場合は標準なフォントにする
        }

        // フォントの色を設定する。
        font.setColor(HSSFFont.COLOR_NORMAL);

        if (withUnderline) { // boolean withUnderline = true の場合
            font.setUnderline(HSSFFont.U_SINGLE_ACCOUNTING); // 下線スタイル=1本の会計用下線
        } else {
            font.setUnderline(HSSFFont.U_NONE); // 下線設定なし
        }

        // 文字を"斜め"にする。
        font.setItalic(makeItalic); // 引数がtrueなら文字が斜めになる

        return font;
    }

    /**
     * Only the font and alignments are set; the wrap flag is not applied here, and applyCellStyle
     * later sets wrapping from the style name.
     */
    public HSSFCellStyle createCellStyle(HSSFFont font, short alignment, short VerticalAlignment, boolean withWrapText) {

        HSSFCellStyle style = workbook.createCellStyle();

        // スタイルに font を設定した新しいスタイルを作成
        style.setFont(font);

        // スタイルに alignment と VerticalAlignment を設定
        style.setAlignment(alignment);
        style.setVerticalAlignment(VerticalAlignment);

        return style;
    }

    public HSSFCell createCell(HSSFRow row, int col) {

        // col 列目にセルを作成する
        return row.createCell((short) col);
    }

    /**
     * Styles are chosen by styleName: "value.cell", "column.title.cell", and anything else handled
     * as a row title; isTotal selects a variant, and every path ends in applyCellStyle.
     */
    protected HSSFCellStyle getCellStyle(IUPresentation pres, String styleName, boolean isTotal) {

        // スタイル名と合計セルかどうかからセルスタイルを決めて返す。
        HSSFCellStyle cellStyle = null;

        if ("value.cell".equals(styleName)) {
            if (valueFont == null) {
                valueFont = createFont(false, false, false);
            }
            if (isTotal) {
                if (valueRightStyle == null) {
                    valueRightStyle = createCellStyle(valueFont, HSSFCellStyle.ALIGN_CENTER, HSSFCellStyle.VERTICAL_CENTER, false);
                }
                cellStyle = valueRightStyle;
            } else {
                if (valueLeftStyle == null) {
                    valueLeftStyle = createCellStyle(valueFont, HSSFCellStyle.ALIGN_CENTER, HSSFCellStyle.VERTICAL_CENTER, false);
                }
                cellStyle = valueLeftStyle;
            }

            return applyCellStyle(pres, styleName, cellStyle, isTotal);
        }

        if (headerFont == null) {
            headerFont = createFont(true, false, false);
        }
        // Column titles get a new style on each call rather than a cached one, so each can carry
        // its own fill and alignLongText change.
        if ("column.title.cell".equals(styleName)) { // カラムヘッダのみ回転
            Object test = null;
            if (isTotal) {
                cellStyle = createCellStyle(headerFont, HSSFCellStyle.ALIGN_CENTER, HSSFCellStyle.VERTICAL_JUSTIFY, true);
                cellStyle.setRotation(Short.valueOf("90"));

                return applyCellStyle(pres, styleName, cellStyle, isTotal);
            }

            cellStyle = createCellStyle(headerFont, HSSFCellStyle.ALIGN_CENTER, HSSFCellStyle.VERTICAL_JUSTIFY, true);
            cellStyle.setRotation(Short.valueOf("90"));

            return applyCellStyle(pres, styleName, cellStyle, isTotal);
        }

        // Row titles and any other style name reach here; both variants use general alignment but
        // are cached apart so total and non-total headers can hold different fills.
        if (isTotal) {
            if (headerLeftStyle == null) {
                headerLeftStyle = createCellStyle(headerFont, HSSFCellStyle.ALIGN_GENERAL, HSSFCellStyle.VERTICAL_CENTER, true);
            }
            cellStyle = headerLeftStyle;
        } else {
            if (headerCenterStyle == null) {
                headerCenterStyle = createCellStyle(headerFont, HSSFCellStyle.ALIGN_GENERAL, HSSFCellStyle.VERTICAL_CENTER, true);
            }
            cellStyle = headerCenterStyle;
        }

        return applyCellStyle(pres, styleName, cellStyle, isTotal);
    }

    /**
     * Changes the given style in place: thin borders on all sides, wrapping only for value cells,
     * then a fill from the presentation's diagram or, with no presentation, from
     * AppContext.ViewList.
     */
    protected HSSFCellStyle applyCellStyle(IUPresentation pres, String styleName, HSSFCellStyle cellStyle, boolean isTotal) {

        cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
        cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
        cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);

        if ("value.cell".equals(styleName)) {
            cellStyle.setWrapText(true);
        } else {
            cellStyle.setWrapText(false);
        }

        ColorHandler color = null;
        // Header presentations pick one of four diagram colour keys by whether they head a row or
        // a column and whether they are a total header; value presentations get a colour only when
        // isTotal.
        if (pres != null) {
            if (pres instanceof IHeaderCellPresentation) {
                IHeaderCellPresentation headerPres = (IHeaderCellPresentation) pres;
                if (!headerPres.isColumnHeader()) {
                    // 行タイトルの場合
                    if (headerPres instanceof ITotalHeaderCellPresentation) {
                        // 合計のヘッダ
                        color = ModelUpdater.getColor(pres.getDiagram(), "matrix.function_total_header.color");
                    } else {
                        // 通常ヘッダ
                        color = ModelUpdater.getColor(pres.getDiagram(), "matrix.function_header.color");
                    }
                } else {
                    // カラムタイトルの場合
                    if (headerPres instanceof ITotalHeaderCellPresentation) {
                        // 合計のヘッダ
                        color = ModelUpdater.getColor(pres.getDiagram(), "matrix.model_total_header.color");
                    } else {
                        // 通常ヘッダ
                        color = ModelUpdater.getColor(pres.getDiagram(), "matrix.model_header.color");
                    }
                }
            } else if (pres instanceof IValueCellPresentation) {
                UMatrixDiagram diagram = (UMatrixDiagram) ((IValueCellPresentation) pres).getDiagram();
                if (isTotal) {
                    color = ModelUpdater.getColor(diagram, "matrix.automatic_cell.color");
                }
            }
        } else {
            // Without a presentation the same choice is made from styleName and isTotal against
            // application view colours; a non-total value cell gets no colour, so its fill is left
            // as is.
            if (styleName == "column.title.cell") {
                // カラムヘッダ
                if (isTotal) {
                    // 合計のヘッダ
                    color = AppContext.ViewList.getColor("crud_diagram.model_total_background_color");
                } else {
                    // 通常ヘッダ
                    color = AppContext.ViewList.getColor("crud_diagram.model_background_color");
                }
            } else if (styleName == "row.title.cell") {
                // 行ヘッダ
                if (isTotal) {
                    // 合計のヘッダ
                    color = AppContext.ViewList.getColor("crud_diagram.fuction_total_background_color");
                } else {
                    // 通常ヘッダ
                    color = AppContext.ViewList.getColor("crud_diagram.fuction_background_color");
                }
            } else if (styleName == "value.cell") {
                if (isTotal) {
                    color = AppContext.ViewList.getColor("crud_diagram.auto_background_color");
                }
            }
        }

        return applyFillColor(cellStyle, color);
    }

    /**
     * With a colour, sets a solid fill, reusing a palette entry of exactly this RGB when there is
     * one; otherwise it writes the colour into the workbook's next free slot, or takes the nearest
     * existing colour once slots run out.
     */
    private HSSFCellStyle applyFillColor(HSSFCellStyle cellStyle, ColorHandler color) {

        HSSFPalette palette = workbook.getCustomPalette();
        if (color != null) {
            // The byte casts keep the low eight bits, so a component of 200 is passed as -56, the
            // signed form the palette methods take.
            HSSFColor usedColor = palette.findColor((byte) (color.getRed()), (byte) (color.getGreen()), (byte) (color.getBlue()));
            if (usedColor == null) {
                // The slot counter is static and shared by all builders, so reading and advancing
                // it happen under one lock.
                synchronized (nextColorIndexes) {
                    Short next = nextColorIndexes.get(workbook);
                    // A workbook seen for the first time starts at nextColorIndex; with the
                    // default, its first two new colours go to slots 10 and 11.
                    short index = (next != null) ? next.shortValue() : nextColorIndex;
                    // Slots are only written below the end of the standard palette, so custom
                    // colours overwrite standard entries from the start slot upward.
                    if (index < PaletteRecord.FIRST_COLOR_INDEX + PaletteRecord.STANDARD_PALETTE_SIZE) {
                        palette.setColorAtIndex(index, (byte) (color.getRed()), (byte) (color.getGreen()), (byte) (color.getBlue()));
                        usedColor = palette.getColor(index);
                        // Each workbook counts its own slots, up to the end of the palette.
                        nextColorIndexes.put(workbook, Short.valueOf((short) (index + 1)));
                    } else {
                        usedColor = palette.findSimilarColor((byte) (color.getRed()), (byte) (color.getGreen()), (byte) (color.getBlue()));
                    }
                }
            }

            cellStyle.setFillForegroundColor(usedColor.getIndex());
            cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        }

        return cellStyle;
    }

    protected void setCellText(HSSFCell cell, String text) {

        // cell に text をセットする
        cell.setCellValue(new HSSFRichTextString(text));

    }

    protected void configurePrintSetup() {

        // 印刷設定
        HSSFPrintSetup printSetup = sheet.getPrintSetup();

        // Autobreaks turns on the fit-to-page scaling that the fit values below rely on.
        sheet.setAutobreaks(true);

        // Fit height 0 leaves the number of pages down unconstrained while the width is fitted to
        // one page.
        printSetup.setFitHeight((short) 0);
        printSetup.setFitWidth((short) 1);

        printSetup.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
        printSetup.setLandscape(true);
    }

    /**
     * Estimates a width for headerValue in the header font by laying out each character alone and
     * summing the advances in points, so kerning between characters is not counted.
     */
    protected int computeColumnWidth(String headerValue, HSSFCell headerCell) {

        float headerLabelWidth = 0f;
        FontRenderContext frc = new FontRenderContext(null, true, true);
        for (int i = 0; i < headerValue.length(); i++) {
            char c = headerValue.charAt(i);
            AttributedString as = new AttributedString("" + c);
            as.addAttribute(TextAttribute.FAMILY, headerFont.getFontName());
            as.addAttribute(TextAttribute.SIZE, new Float(headerFont.getFontHeightInPoints()));
            TextLayout layout = new TextLayout(as.getIterator(), frc);
            headerLabelWidth += layout.getAdvance();
        }
        // Scales the summed advance by 53; e.g. 100 points gives 5300.
        int labelWidth = (int) (headerLabelWidth * 53.0);

        // Caps the width at Short.MAX_VALUE, 32767, so callers can narrow it to a short.
        return Math.min(labelWidth, Integer.parseInt(String.valueOf(Short.MAX_VALUE)));
    }

    /**
     * Labels of 95 or more characters get their style's vertical alignment changed to centre;
     * shorter labels keep the alignment set when the cell was styled.
     */
    protected void alignLongText(String headerValue, HSSFCell headerCell) {

        if (headerValue.length() >= 0x5f) {
            headerCell.getCellStyle().setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        }
    }
}
