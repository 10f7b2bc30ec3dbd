/*
 * Turns printable views into a java.awt.print.Book whose page layout comes from stored print
 * styles. createBook pushes header, footer, logo, grid, scaling and related values into
 * PrintSettings, then clears the printable list. It rebuilds the shared static PageFormat when
 * asked or when none exists, lets the subclass hook doPrint fill the list, and then buildBook
 * appends each Printable with a PageFormat. Every style value goes through lookupStyle, which
 * reads the current view's model element or, while a ViewPrinter is being appended, that printer's
 * model, then falls back to the ER model manager and then to defaults. Page formats chosen from
 * attributes are written back as styles on the project model by saveStyles, with paper size in
 * points and margins in whole millimetres.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.StringDecoder;
import JP.co.obnevio.caddies.jomt.jview.CrudView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ExtendedDiagramView;
import JP.co.obnevio.caddies.jomt.jview.PrintSettings;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ImageIcon;

import unnamed.ButtonIcon;
import unnamed.DiagramElement;

/**
 * 印刷のベースクラス。
 */
public class BasePrint implements BookProvider {

    /**
     * 印刷対象。Printable を格納する。
     */
    protected List printables = new ArrayList();

    /**
     * 印刷の可／否
     */
    protected boolean available = true;

    /**
     * 印刷設定ダイアログの表示の可／否
     */
    protected boolean showPageSetup = false;

    /**
     * 印刷フォーマット
     */
    protected static PageFormat pageFormat;

    /**
     * 印刷ジョブ
     */
    protected PrinterJob printerJob;
    
    /**
     * 印刷要求属性
     */
    protected PrintRequestAttributeSet requestAttributes;

    /**
     * 設定ファイル読込有無
     */
    protected static final boolean printConfig = AppContext.ViewList.getBoolean( "basic.print.print_config" );

    /** 1インチあたりのポイント数 */
    private final double ptsPerInch = 72.0;

    /** 1インチあたりのミリ数 */
    private final double mmPerInch = 25.4;

    /**
     * 1ミリあたりのポイント数。
     */
    protected final double ptsPerMm = ptsPerInch / mmPerInch;

    /**
     * 印刷中のプリンタブル。
     */
    private Printable currentPrintable = null;
    
    /** Ｍｏｄｅｌ */
    private UModel model;

    /**
     * 基本印刷コンストラクタ。
     */
    public BasePrint() {
        // 初期化
        printerJob = PrinterJob.getPrinterJob();
        // The project model is the element saveStyles writes paper size, orientation and margins
        // into; the reference is taken once, when the object is built.
        model = (UModel)AppContext.ProjectAccess.getCurrentProject().doc.getEntityRoot()
                .getEntry( "ProjectModel" );
    }

    /**
     * Bookを作成する。
     * @param needNewPageFormat PageFormat再取得の要否
     * @return Book
     */
    public Book createBook( boolean needNewPageFormat ) {

        // Settings go first so that PrintSettings already holds header, footer, scale and mode
        // values when doPrint and the printables run.
        applySettings();
        
        // Emptying the list keeps printables from an earlier createBook call out of the new Book;
        // subclasses may override clearPrintables to release them as well.
        clearPrintables();

        // initialize PageFormat
        if ( ( pageFormat == null ) ||
                ( needNewPageFormat == true ) ) {
            // pageFormat is static, so a format built by one instance is reused by the next unless
            // needNewPageFormat is true; doPrint implementations read it, for example to split a
            // view into pages.
            pageFormat = createPageFormat();
        }
        doPrint();
        return buildBook();
    }

    /**
     * 印刷対象を準備する。
     */
    protected void doPrint() {
        // サブクラス実装
    }
    
    /**
     * 印刷中のPrintableを設定する。
     * 
     * @param printable 印刷対象
     */
    public void setPrintable( Printable printable ) {
        // lookupStyle reads styles from this printable's model when it is a ViewPrinter, so
        // setting it changes which element's styles the later style getters see.
        currentPrintable = printable;
    }

    /**
     * 選択されたPageFormatの設定を保存する。
     * 
     * @param pageFormat PageFormat
     */
    public void savePageFormat( PageFormat pageFormat ) {
        // Only persists the format as project styles; the static pageFormat field is left as it
        // is.
        saveStyles( pageFormat );
    }

    /**
     * getPrinterJob.
     * 
     * @return Printer Job.
     */
    public PrinterJob getPrinterJob() {
        return printerJob;
    }

    /**
     * 印刷前に要素の表示設定を変更する。
     */
    public void prepareVisibility() {
    }

    /**
     * 印刷直前まで非表示にしていた要素を元に戻す。
     */
    public void restoreVisibility() {
    }

    /**
     * 設定値の更新。
     * @param pf PageFormat
     */
    private void saveStyles( PageFormat pf ) {
        // マージンの単位変換( ポイント→ミリメートル )

        // 左マージン
        int newLeftMargin = (int)Math.round( pf.getImageableX() / ptsPerMm );

        // 右マージン
        int newRightMargin =
            (int)Math.round(
                (pf.getWidth() - pf.getImageableWidth() - pf.getImageableX())
                        / ptsPerMm );

        // 上マージン
        int newTopMargin = (int)Math.round( pf.getImageableY() / ptsPerMm );

        // 下マージン
        int newButtomMargin =
            (int)Math.round(
                (pf.getHeight() - pf.getImageableHeight() - pf.getImageableY())
                        / ptsPerMm );

        // The margins above are point values divided by ptsPerMm (about 2.8346) and rounded. An
        // imageable X of 72 pt gives 25.4, which is stored as 25 mm. On a page 595.28 pt wide with
        // imageable width 451.28 and X 72, the right margin is also 72 pt, so it is stored as 25
        // mm. Paper width and height are stored in points, unlike the margins.
        model.addStyleMap( "basic.print.paper.width",
                String.valueOf( pf.getPaper().getWidth() ) );
        model.addStyleMap( "basic.print.paper.height",
                String.valueOf( pf.getPaper().getHeight() ) );
        model.addStyleMap( "basic.print.orientation",
                String.valueOf( pf.getOrientation() ) );
        model.addStyleMap( "basic.print.margin.top",
                String.valueOf( newTopMargin ) );
        model.addStyleMap( "basic.print.margin.right",
                String.valueOf( newRightMargin ) );
        model.addStyleMap( "basic.print.margin.left",
                String.valueOf( newLeftMargin ) );
        model.addStyleMap( "basic.print.margin.buttom",
                String.valueOf( newButtomMargin ) );
    }

    /**
     * 印刷フォーマットを選択する。
     * @return 選択完了の可／否を返す。
     */
    protected boolean selectPageFormat() {
        // ページフォーマット設定ダイアログ、印刷設定ダイアログの表示切り替え
        pageFormat = createPageFormat();

        // Mode 1 is the mode the subclasses treat as quality priority. In that mode the page setup
        // dialog is suppressed even if the caller asked for it, and showPageSetup stays false
        // afterwards, so buildBook rebuilds formats from styles.
        int pMode = AppContext.ViewList.getInt( "print.mode.selected" );
        if ( pMode == 1 ) {
            showPageSetup = false;
        }

        // showSetup が true の場合のみに表示
        if ( showPageSetup ) {
            // Returns the dialog outcome; false means the user cancelled, and SingleDiagramPrint
            // stores this result as availability.
            return showPageDialog();
        } else {
            return true;
        }
    }

    /**
     * 印刷ページ設定ダイアログの実質的な表示。
     * @return 可・否
     */
    protected boolean showPageDialog() {
        // ページ設定ダイアログ表示
        pageFormat = createPageFormat();
        // PrinterJob.pageDialog returns the very object it was given when the user cancels and a
        // new one on confirm, so the identity check below detects a cancel.
        PageFormat tmp = printerJob.pageDialog( pageFormat );

        // Cancelが選択された場合
        if ( pageFormat == tmp ) {
            return false;
        }

        // The confirmed format replaces the static field and is shared with later books built by
        // any instance.
        pageFormat = tmp;
        return true;
    }

    /**
     * 印刷する用紙サイズがサポートされているかどうかを返す。
     * @return 用紙サイズの可／否
     */
    private boolean isPaperSizeSupported() {
        
        // With no print service, or one that lists no media, the stored size counts as
        // unsupported, and createPageFormat falls back to A4.
        PrintService service = printerJob.getPrintService();
        if (service == null) {
            return false;
        }
        Media[] supportedAttr = (Media[])service.getSupportedAttributeValues(
                Media.class, null, null);

        if ( supportedAttr == null ) {
            return false;
        }

        // 許容誤差
        final double acceptableDiff = 0.01;

        // 設定ファイルから取得
        double width = getDoubleStyle( "basic.print.paper.width" );
        // Stored sizes are in points (see saveStyles), so each named media size is converted from
        // millimetres to points before the comparison.
        double height = getDoubleStyle( "basic.print.paper.height" );

        double w = 0;
        double h = 0;

        // メディアサイズが格納されているMediaオブジェクトを探す
        for ( int i = 0; i < supportedAttr.length; i++ ) {

            // 名前を格納しているMediaSizeName
            if ( supportedAttr[ i ] instanceof MediaSizeName ) {

                // サイズを格納しているMediaSizeを取得
                MediaSize ms =
                    MediaSize.getMediaSizeForName(
                            (MediaSizeName)supportedAttr[ i ] );
                // Media names without a registered size are skipped rather than ending the search.
                if ( ms == null ) {
                    continue;
                }

                // Example: A4 is 210 by 297 mm, which is about 595.2756 by 841.8898 pt. A stored
                // size of 595.28 by 841.89 lies within 0.01 pt of it on both axes, so it matches.
                w = ptsPerMm * ms.getX( MediaSize.MM );
                h = ptsPerMm * ms.getY( MediaSize.MM );

                // 誤差を算出
                double wDiff = Math.abs( w - width );
                double hDiff = Math.abs( h - height );

                // Both dimensions must be within tolerance in the unrotated direction; a stored
                // size with width and height swapped does not match.
                if ( wDiff <= acceptableDiff &&
                        Math.abs( hDiff ) <= acceptableDiff ) {
                    return true;
                }
            }
        }// end of for
        // Reached when no supported named size matches, including when the service lists no
        // MediaSizeName at all.
        return false;
    }

    /**
     * PrintableをListに追加する。
     * @param p Printable
     */
    protected void addPrintable( Printable p ) {
        // Book pages are appended in list order, so insertion order here is the printed page
        // order.
        printables.add( p );
    }

    /**
     * Printableの一括追加。
     * @param list Printable が格納されたList
     */
    protected void addPrintables( List list ) {
        printables.addAll( list );
    }

    /**
     * ダイアグラム枠の表示・非表示設定。
     * @param vi ViewItem(DiagramView)
     * @param visibility 表示フラグ
     */
    protected void setDiagramFrameVisible( ViewItem vi, boolean visibility ) {
        // Only DiagramView items have a frame element; other view kinds are ignored without
        // effect.
        if ( vi instanceof DiagramView ) {
            DiagramView dv = (DiagramView)vi;
            dv.getEditor().getCanvas().getFrameElement().setVisible( visibility );
        }
    }

    /**
     * ダイアグラム枠の表示状態を調べる。
     * @param vi ViewItem(DiagramView)
     * @return 表示状態
     */
    protected boolean isDiagramFrameVisible( ViewItem vi ) {
        if ( vi instanceof DiagramView ) {
            DiagramView dv = (DiagramView)vi;
            return dv.getEditor().getCanvas().getFrameElement().isVisible();
        }
        return false;
    }

    /**
     * ハイパーリンク要素の表示・非表示設定。
     * @param vi ViewItem(DiagramView)
     * @param visibility 表示フラグ
     */
    protected void setHyperlinkVisible( ViewItem vi, boolean visibility ) {
        if ( vi instanceof DiagramView ) {
            DiagramView dv = (DiagramView)vi;
            List list =
                dv.getContentLayer().getElements();
            Iterator ite = list.iterator();
            while ( ite.hasNext() ) {
                DiagramElement de = (DiagramElement)ite.next();
                // Type 512 marks the elements this method toggles as hyperlinks; every other
                // element in the content layer keeps its visibility.
                if ( de.getType() == 512 ) {
                    de.setVisible( visibility );
                }
            }
        }
    }

    /**
     * ミニアイコン要素の表示・非表示設定。
     * @param vi ViewItem(DiagramView)
     * @param visibility 表示フラグ
     */
    protected void setMiniIconVisible( ViewItem vi, boolean visibility ) {
        if ( vi instanceof DiagramView ) {
            DiagramView dv = (DiagramView)vi;
            List list =
                dv.getContentLayer().getElements();
            Iterator ite = list.iterator();
            while ( ite.hasNext() ) {
                DiagramElement de = (DiagramElement)ite.next();
                // Type 4096 marks the elements this method toggles as mini icons; all other
                // elements are left unchanged.
                if ( de.getType() == 4096 ) {
                    de.setVisible( visibility );
                }
            }
        }
    }

    /**
     * PageFormat を取得する。<br>
     * 用紙サイズがサポートされていない場合はISOのA4となる
     *
     * @return PageFormat
     */
    protected PageFormat createPageFormat() {
        // The result depends on the styles lookupStyle resolves at this moment, so it can differ
        // per printable once buildBook has set currentPrintable.
        if ( isPaperSizeSupported() == false ) {
            // When the printer does not offer the stored size, ISO A4 is converted from
            // millimetres to points; orientation and margins still come from the styles.
            MediaSize size = MediaSize.ISO.A4;
            pageFormat =
                    createPageFormatForSize( ptsPerMm * size.getX( MediaSize.MM ),
                            ptsPerMm * size.getY( MediaSize.MM ) );
        } else {
            // The stored width and height are already in points and go to the paper unchanged.
            pageFormat = createPageFormatForSize(
                    getDoubleStyle( "basic.print.paper.width" ),
                        getDoubleStyle( "basic.print.paper.height" ) );
        }
        // The new format is also left in the static field, replacing any format chosen earlier in
        // a dialog.
        return pageFormat;
    }

    /**
     * Starts from the printer job's default page and overrides only the paper size, the
     * orientation and the imageable area. Margin styles are millimetres converted to points here.
     * Each style must parse as an int, or getIntStyle throws.
     */
    private PageFormat createPageFormatForSize( double width, double height ) {
        // デフォルトの取得
        PageFormat pf = printerJob.defaultPage();

        // 設定の適応
        Paper paper = pf.getPaper();
        paper.setSize( width, height );

        // 設定値を取得 すべては int 型
        // マージンはミリメートルから、ポイントに単位変換する
        // 印刷の向き

        int orientation = getIntStyle( "basic.print.orientation" );

        // 左マージン
        int leftMargin = getIntStyle( "basic.print.margin.left" );

        // 右マージン
        int rightMargin = getIntStyle( "basic.print.margin.right" );

        // 上マージン
        int topMargin = getIntStyle( "basic.print.margin.top" );

        // 下マージン
        int buttomMargin = getIntStyle( "basic.print.margin.buttom" );

        // 不正な値だった場合用紙を横向きにする
        if ( ( orientation != PageFormat.LANDSCAPE ) &&
                ( orientation != PageFormat.PORTRAIT ) ) {
            // Any stored value other than LANDSCAPE or PORTRAIT, such as REVERSE_LANDSCAPE, is
            // replaced by LANDSCAPE, so only the two layouts below can be reached.
            orientation = PageFormat.LANDSCAPE;
        }
        pf.setOrientation( orientation );

        // 横向き
        if ( orientation == PageFormat.LANDSCAPE ) {
            // In landscape the stored margins describe the rotated page and are mapped onto the
            // unrotated paper. The top margin becomes X, the right margin becomes Y, top plus
            // bottom shrink the width, and left plus right shrink the height. Example: with 10 mm
            // margins on A4, the origin is about (28.35, 28.35) pt and the area is about 538.58 by
            // 785.20 pt.
            paper.setImageableArea(
                    topMargin * ptsPerMm, rightMargin * ptsPerMm,
                    paper.getWidth()
                            - ( topMargin + buttomMargin ) * ptsPerMm,
                    paper.getHeight()
                            - ( leftMargin + rightMargin ) * ptsPerMm );
            // 縦向き
        } else if ( orientation == PageFormat.PORTRAIT ) {
            // Portrait uses the margins directly: left and top give the origin, and left plus
            // right and top plus bottom are subtracted from width and height.
            paper.setImageableArea(
                    leftMargin * ptsPerMm, topMargin * ptsPerMm,
                    paper.getWidth()
                            - ( leftMargin + rightMargin ) * ptsPerMm,
                    paper.getHeight()
                            - ( topMargin + buttomMargin ) * ptsPerMm );
        }
        // PageFormat.getPaper returns a copy, so the size and area set above take effect only once
        // the paper is set back.
        pf.setPaper( paper );
        return pf;
    }

    /**
     * Clear printables.
     */
    protected void clearPrintables() {
        // Plain clear; subclasses that hold resources per printable override this method.
        printables.clear();
    }

    /**
     * Book の取得。
     * @return Book
     */
    private Book buildBook() {
        Book book = new Book();
        Iterator ite = printables.iterator();
        while ( ite.hasNext() ) {
            Printable printable = (Printable) ite.next();
            // Setting currentPrintable before createPageFormat makes lookupStyle read this
            // printable's model, so each page can get its own size, orientation and margins. The
            // field stays on the last printable after the loop.
            currentPrintable = printable;

            // ページ設定ダイアログを表示しない場合は設定値から PageFormat を作り直す
            if ( showPageSetup == false ) {
                // When the page setup dialog was used, the format chosen in the dialog is kept for
                // every page instead, and all pages share that one PageFormat object.
                pageFormat = createPageFormat();
            }
            book.append( printable, pageFormat );
        }
        return book;
    }
    
    /**
     * スタイルを適用する。
     */
    protected void applySettings() {
        // ロゴの設定
        applyLogo();
        // フレームの設定
        applyFrame();
        // プリントロゴの設定
        applyPrintLogo();
        // ヘッダーの設定
        applyHeader();
        // フッターの設定
        applyFooter();
        // グリッドの設定
        applyGrid();
        // グリッドオン・オフの設定
        applyGridVisibility();
        // 複数ページ印刷の設定
        applyDiagramMulti();
        // 印刷モードの設定
        applyPrintMode();
        // センタリングの設定
        applyCentre();
    }

    /**
     * センタリングの設定。
     */
    private void applyCentre() {
        // Centring, frame and grid printing come from element or project styles, while grid
        // display, logo display and print mode come from the global view list.
        PrintSettings.setCentering(
                getBooleanStyle( "basic.print.centre" ) );
    }

    /**
     * 印刷モードの設定。
     */
    private void applyPrintMode() {
        PrintSettings.setPrintMode( AppContext.ViewList.getInt("print.mode.selected" ) );
    }

    /**
     * 複数ページモードの設定。
     */
    private void applyDiagramMulti() {
        // Mode 1 applies a scale and mode 2 applies a grid of pages across and down. Any other
        // value, such as 0, sets only the mode and leaves the earlier scale and page counts in
        // PrintSettings as they were.
        int multiMode = getIntStyle( "basic.print.diagram.multi" );
        PrintSettings.setMultiMode( multiMode );
        if ( multiMode == 1 ) {
            applyScale();
        } else if ( multiMode == 2 ) {
            applyMultiPageOffset();
        }
    }

    /**
     * 複数ページ印刷のページ数の設定。<br>
     * 複数ページ印刷設定より呼ばれる。
     */
    private void applyMultiPageOffset() {
        // X方向のページ数
        int pageX = getIntStyle( "basic.print.diagram.multi.page.x" );
        // Both page counts must parse as ints, or getIntStyle throws.
        PrintSettings.setPagesX( pageX );

        // Y方向のページ数
        int pageY = getIntStyle( "basic.print.diagram.multi.page.y" );
        PrintSettings.setPagesY( pageY );
    }

    /**
     * スケーリングの設定。<br>
     * 複数ページ印刷設定より呼ばれる。
     */
    private void applyScale() {
        // Parsed as a double, so a value such as 0.5 is accepted; a missing value makes
        // Double.valueOf throw.
        double scale =
                getDoubleStyle( "basic.print.diagram.multi.scale.value" );
        PrintSettings.setScale( scale );
    }

    /**
     * グリッドオン・オフの設定。
     */
    private void applyGridVisibility() {
            // Whether the grid is shown on screen comes from the global setting here, while
            // applyGrid reads from the styles whether it is printed.
            PrintSettings.setGridVisible(
                AppContext.ViewList.getBoolean(
                    "grid.diagram_visibility" ) );
    }

    /**
     * グリッドの設定。
     */
    private void applyGrid() {
        PrintSettings.setGridPrinted( getBooleanStyle( "basic.print.grid" ) );
    }

    /**
     * ロゴの設定。
     */
    private void applyLogo() {
        ImageIcon logo = null;
        // With the configuration flag, the logo path is the style value, or the view-list value
        // under the same key when the style resolves to null. ImageIcon loads the image from that
        // path. Without the flag, the product icon is used.
        if ( printConfig ) {
            String name = "basic.print.logo";

            // 設定値を取得
            String imgName = getStringStyle( name );

            // ロゴ画像パス取得
            String path =
                ( imgName != null )
                ? imgName : AppContext.ViewList.getString( name );

            // ロゴ画像
            logo = new ImageIcon( path );
        } else {
            logo = JomtUtilities.getIcon(
                AppContext.ViewList.getString( "product.icon.name" ) );
        }

        // The icon is wrapped in a ButtonIcon before being handed to PrintSettings.
        PrintSettings.setLogo( new ButtonIcon( logo ) );
    }

    /**
     * フレームの設定。
     */
    private void applyFrame() {
        PrintSettings.setFrameVisible( getBooleanStyle( "basic.print.frame" ) );
    }
    
    /**
     * プリントロゴの表示・非表示設定
     */
    private void applyPrintLogo() {
        PrintSettings.setLogoVisible(
                AppContext.ViewList.getBoolean( "basic.print_logo" ) );
    }

    /**
     * ヘッダーの設定。
     */
    private void applyHeader() {
        // With the configuration flag, the left, centre and right header texts come from styles;
        // otherwise a fixed header is built below.
        String[] s = null;
        if ( printConfig ) {
            s = new String[] {
                    getStringStyle( "basic.print.header.selected.left" ),
                    getStringStyle( "basic.print.header.selected.center" ),
                    getStringStyle( "basic.print.header.selected.right" )
                };
        } else {
            // Fixed header: the diagram token on the left, nothing in the centre, and date,
            // watermark label and logo token on the right. It is passed to PrintSettings as plain
            // strings.
            s = new String[] {
                "&<Diagram>",
                null,
                "&<Date> " + AppContext.ViewList.getString( "product.watermark.label" )
                + " &<Logo>"
            };
        }

        // Nulls, from missing styles or the empty centre slot, become empty strings, so the
        // edition text below can be appended with += onto a real string.
        for ( int i = 0; i < s.length; i++ ) {
            if ( s[ i ] == null ) {
                s[ i ] = "";
            }
        }

        // エディションに応じたヘッダーの設定
        if ( printConfig ) {
            // Edition text is added only with the configuration flag. The other-edition check
            // comes first, so it wins when both edition flags are set.
            if ( AppContext.isOtherEdition ) {
                s[ 2 ] += "   " + 
                StringDecoder.decode(
                    AppContext.ViewList.getString( "basic.o.e" )
                );
                // A right slot shorter than four characters means the original text and the
                // decoded setting were both empty, since the separator alone is three spaces. The
                // slot is then replaced by a built-in encoded text, decoded the same way.
                if ( s[ 2 ].length() < 4 ) {
                    s[ 2 ] = "   " + 
                        StringDecoder.decode(
                                "UEsDBBQACAAIADx5ITsAAAAAAAAAAAAAAAAFAAAAZW50cnlLLC5JzNDS8C8tUchPUyjJSFVILUvMKU0syczPUyhILcrMT9EEAFBLBwiuaAfZJgAAACQAAABQSwECFAAUAAgACAA8eSE7rmgH2SYAAAAkAAAABQAAAAAAAAAAAAAAAAAAAAAAZW50cnlQSwUGAAAAAAEAAQAzAAAAWQAAAAAA");
                }
            } else if ( AppContext.isLimitedEdition ) {
                s[ 2 ] += "   " + 
                StringDecoder.decode( AppContext.ViewList.getString( "basic.e" ) );
                if ( s[ 2 ].length() < 4 ) {
                    s[ 2 ] = "   " + 
                        StringDecoder.decode(
                            "UEsDBBQACAAIAPV1ITsAAAAAAAAAAAAAAAAFAAAAZW50cnlLLC5JzNBScC1LzClNLMnMzwMAUEsHCCXAbskTAAAAEQAAAFBLAQIUABQACAAIAPV1ITslwG7JEwAAABEAAAAFAAAAAAAAAAAAAAAAAAAAAABlbnRyeVBLBQYAAAAAAQABADMAAABGAAAAAAA=");
                }
            } else {
                // For other editions, a one-letter edition code is mapped to a license registry
                // key; an unknown code leaves pName null and adds nothing.
                String pCode = AppContext2.getEditionCode();
                String pName = null;
                if ( pCode.equals( "T" ) ) {
                    pName = "astah_think";
                } else if ( pCode.equals( "U" ) ) {
                    pName = "astah_UML";
                } else if ( pCode.equals( "P" ) ) {
                    pName = "astah_professional";
                } else if ( pCode.equals( "N" ) ) {
                    pName = "JUDE_Professional_for_MODEREA";
                } else if ( pCode.equals( "B" ) ) {
                    pName = "JUDE_Biz";
                } else if ( pCode.equals( "E" ) ) {
                    pName = "JUDE_Enterprise";
                }
                if ( pName != null ) {
                    String uType =
                        AppContext.LicenseRegistry.getProperty( pName, "USER_TYPE" );
                    // User information is considered only when the license records a user type.
                    if ( uType != null ) {
                        appendUserInfo( s, pName, uType );
                    }
                }
            }
        }

        PrintSettings.setHeader( s );
    }

    /**
     * ユーザー情報の追加。
     *
     * @param s ヘッダー要素格納配列
     * @param pName プロダクト名
     * @param uType ユーザー種別
     */
    private void appendUserInfo( String[] s, String pName, String uType ) {
        // Only the user type "Publicity" adds text: the organisation and the user name are
        // appended to the right header slot, each after a space.
        if ( uType.equals( "Publicity" ) ) {
            String userCmp = AppContext.LicenseRegistry.getProperty( pName,
                "USER_ORGANIZATION" );
            String userName = AppContext.LicenseRegistry.getProperty( pName, "USER_NAME" );
            s[ 2 ] += " " + userCmp + " " + userName;
        }
    }

    /**
     * フッターの設定。
     */
    private void applyFooter() {
        // Without the configuration flag this array stays three nulls, which the loop below turns
        // into three empty slots.
        String footer[] = new String[ 3 ];
        if ( printConfig ) {
            footer = new String[] {
                    getStringStyle( "basic.print.footer.selected.left" ),
                    getStringStyle( "basic.print.footer.selected.center" ),
                    getStringStyle( "basic.print.footer.selected.right" )
                };
        }

        for ( int i = 0; i < footer.length; i++ ) {
            if ( footer[ i ] == null ) {
                footer[ i ] = "";
            }
        }

        PrintSettings.setFooter( footer );
    }

    /**
     * 印刷の可/否を返す。
     * @return 印刷の可/否
     */
    public boolean isAvailable() {
        return available;
    }

    /**
     * PageFormat set by PrintRequestAttributeSet object.
     * 
     * @param aset Attribution of printing.
     */
    public void setPageFormatFromAttributes( PrintRequestAttributeSet aset ) {

        // Builds a PageFormat from print dialog attributes and saves it as styles; the static
        // pageFormat is not changed. The set must hold a MediaPrintableArea, a Media that is a
        // MediaSizeName, and an OrientationRequested, because each one is cast or dereferenced
        // without a check.
        PageFormat selectedPF = new PageFormat();

        Paper paper = selectedPF.getPaper();

        MediaPrintableArea area =
            (MediaPrintableArea) aset.get( MediaPrintableArea.class );
        MediaSize current =
            MediaSize.getMediaSizeForName(
                (MediaSizeName) aset.get( Media.class ) );

        // 印刷可能領域
        double imgHeight = ptsPerMm
                * area.getHeight( MediaPrintableArea.MM );
        // All attribute values are millimetres converted to points, so a printable width of 190 mm
        // becomes about 538.58 pt.
        double imgWidth = ptsPerMm
                * area.getWidth( MediaPrintableArea.MM );
        double imgX = ptsPerMm
                * area.getX( MediaPrintableArea.MM );
        double imgY = ptsPerMm
                * area.getY( MediaPrintableArea.MM );

        // 選択された用紙サイズ
        double xsize = ptsPerMm
                * current.getX( MediaSize.MM );
        double ysize = ptsPerMm
                * current.getY( MediaSize.MM );

        // 印刷の方向
        int orient =
            ( (OrientationRequested) aset.get( OrientationRequested.class )
                ).getValue();

        // set the page orientation
        if ( orient == 3 ) {
            // OrientationRequested value 3 is PORTRAIT and 4 is LANDSCAPE; any other value,
            // including reverse portrait, becomes REVERSE_LANDSCAPE.
            selectedPF.setOrientation( PageFormat.PORTRAIT );
        } else if ( orient == 4 ) {
            selectedPF.setOrientation( PageFormat.LANDSCAPE );
        } else {
            // otherwise REVERSE_LANDSCAPE
            selectedPF.setOrientation( PageFormat.REVERSE_LANDSCAPE );
        }

        // Size and area are set on the unrotated paper straight from the attributes, without the
        // margin swap that createPageFormatForSize applies in landscape.
        paper.setSize( xsize, ysize );
        paper.setImageableArea( imgX, imgY, imgWidth, imgHeight );
        selectedPF.setPaper( paper );

        // 設定を保存
        savePageFormat( selectedPF );
    }

    /**
     * 印刷の設定を作成する。
     * Create PrintRequestAttributeSet object by page size & margin settings.
     * @return 印刷要求属性。用紙サイズが見つからない場合は null
     */
    public PrintRequestAttributeSet createRequestAttributes() {

        // requestAttributes must already exist, which setJobName2 arranges. The same set is
        // returned, so repeated calls add onto one set and replace attributes of the same
        // category.
        double w, h;

        // 設定値を取得
        w = getDoubleStyle( "basic.print.paper.width" ) / ptsPerMm;
        // Paper size is stored in points and converted to millimetres here; for example, 595.28 pt
        // becomes about 210 mm.
        h = getDoubleStyle( "basic.print.paper.height" ) / ptsPerMm;
        int orientation = getIntStyle( "basic.print.orientation" );
        int leftMargin = getIntStyle( "basic.print.margin.left" );
        int rightMargin = getIntStyle( "basic.print.margin.right" );
        int topMargin = getIntStyle( "basic.print.margin.top" );
        int buttomMargin = getIntStyle( "basic.print.margin.buttom" );
        
        // Portrait example on A4 with 10 mm margins: the area starts at (10, 10) and measures
        // (int)(210 - 20) = 190 by (int)(297 - 20) = 277 mm. The casts drop any fraction.
        int areaX = leftMargin;
        int areaY = topMargin;
        int ww =  (int)( w - leftMargin - rightMargin );
        int hh =  (int)( h - topMargin - buttomMargin );
        // Any non-portrait value uses the same axis swap as the landscape page format: top margin
        // as X, right margin as Y, top plus bottom taken from the width, and left plus right taken
        // from the height.
        if ( orientation != PageFormat.PORTRAIT ) {
            areaX = topMargin;
            areaY = rightMargin;
            ww = (int)( w - topMargin - buttomMargin );
            hh = (int)( h - leftMargin - rightMargin );
        }

        // 印刷可能領域。(0,0)が左上の角で単位はミリメートル
        requestAttributes.add(
                new MediaPrintableArea( areaX, areaY,
                         ww, hh,
                         MediaPrintableArea.MM ) );

        // findMedia picks the named size closest to the given millimetres; a null result makes
        // this method return null, so the caller can tell that no page size was found.
        MediaSizeName pageSize = MediaSize.findMedia( (float)w, (float)h,
                                                      MediaSize.MM );
        if ( pageSize == null ) {
            return null;
        }
        requestAttributes.add( pageSize );

        // Orientation.
        if ( orientation == PageFormat.LANDSCAPE ) {
            // Only LANDSCAPE requests landscape; every other stored value requests portrait.
            requestAttributes.add( OrientationRequested.LANDSCAPE );
        } else {
            requestAttributes.add( OrientationRequested.PORTRAIT );
        }

        return requestAttributes;
    }

    /**
     * Set JobName for PrintRequestAttributeSet.
     * 
     * @param defName Job name
     */
    protected void setJobName2( String defName ) {
        // Replaces any earlier attribute set with a new one holding only the job name in the
        // default locale; createRequestAttributes then adds to this set.
        requestAttributes = new HashPrintRequestAttributeSet();
        Locale locale = Locale.getDefault();
        JobName jn = new JobName( defName, locale );
        requestAttributes.add( jn );
    }

    /**
     * Stylesからbooleanの値を取得する。
     * 
     * @param styleName Name of Style.
     * @return Boolean value
     */
    protected boolean getBooleanStyle( String styleName ) {
        // Boolean.valueOf gives true only for "true", ignoring case; a missing style or any other
        // text reads as false.
        return ( Boolean.valueOf( lookupStyle( styleName ) ) ).booleanValue();
    }

    /**
     * 指定要素のスタイルからbooleanの値を取得する。
     * 
     * @param styleName Name of Style.
     * @param es 要素
     * @return Boolean value
     */
    protected boolean isEnabledFor( String styleName, UModelElement es ) {
        // Reads from the given element directly, bypassing the current view and printable that
        // lookupStyle uses.
        String s = findStyle( styleName, (Object)es );
        return ( Boolean.valueOf( s ) ).booleanValue();
    }

    /**
     * Get String from Styles.
     * 
     * @param styleName Name of Style.
     * @return String Value.
     */
    private String getStringStyle( String styleName ) {
        return lookupStyle( styleName );
    }

    /**
     * Stylesからintの値を取得する。
     * 
     * @param styleName Name of Style.
     * @return int Value.
     */
    protected int getIntStyle( String styleName ) {
        // Integer.valueOf throws NumberFormatException when the style is missing or not a whole
        // number, for example "2.5".
        return Integer.valueOf( lookupStyle( styleName ) ).intValue();
    }
    
    /**
     * Stylesから doubleの値を取得する。
     * 
     * @param styleName Name of Style.
     * @return double Value.
     */
    private double getDoubleStyle( String styleName ) {
        // Double.valueOf throws when the style is missing or not numeric.
        return Double.valueOf( lookupStyle( styleName ) ).doubleValue();
    }

    /**
     * 現在のビューまたは印刷中のプリンタブルの対象からスタイル値を取得する。
     * @param name スタイル項目名
     * @return スタイル値
     */
    private String lookupStyle( String name ) {
        // The current view decides the default source element: the diagram of a diagram view, or
        // the model element of the three other view kinds. Any other view leaves it null, so only
        // the global fallbacks apply.
        ViewItem vi = AppContext.viewManager.getCurrentItem();
        Object uml = null;
        if ( vi instanceof DiagramView ) {
            DiagramView dv = (DiagramView)vi;
            uml = dv.getDiagram();
        } else if ( vi instanceof ExtendedDiagramView ) {
            ExtendedDiagramView edv = (ExtendedDiagramView)vi;
            uml = edv.getModelElement();
        } else if ( vi instanceof CrudView ) {
            CrudView cv = (CrudView)vi;
            uml = cv.getModelElement();
        } else if ( vi instanceof TableEditorView ) {
            TableEditorView tev = (TableEditorView)vi;
            uml = tev.getModelElement();
        }

        // A ViewPrinter set as current overrides the view's element, so each printable can carry
        // its own styles.
        if ( currentPrintable instanceof ViewPrinter ) {
            ViewPrinter vp = (ViewPrinter)currentPrintable;
            uml = vp.model;
        }

        return findStyle( name, uml );
    }

    /**
     * スタイルを取得する
     * @param name スタイル項目名
     * @param obj スタイルを持つ要素
     * @return スタイル値
     */
    private String findStyle( String name, Object obj ) {
        String style = null;

        // Only diagrams and use cases carry their own print styles. If the element has its own
        // "basic.print.project" style, "true" means the project-wide values are used instead. If
        // that style is absent, the global flag of the same name decides. Example: element flag
        // absent and global flag false, so the element's own value is read.
        if ( obj instanceof UDiagram ) {
            String s = ((UDiagram)obj).getStyleMapFromKey(
                    "basic.print.project" );
            if ( s == null ) {
                if ( !AppContext.ViewList.getBoolean( "basic.print.project" ) ) {
                    style = ((UDiagram)obj).getStyleMapFromKey( name );
                }
            } else if ( !Boolean.valueOf( s ).booleanValue() ) {
                style = ((UDiagram)obj).getStyleMapFromKey( name );
            }
        } else if ( obj instanceof UUseCase ) {
            String s = ((UUseCase)obj).getStyleMapFromKey( 
                    "basic.print.project" );
            if ( s == null ) {
                if ( !AppContext.ViewList.getBoolean( "basic.print.project" ) ) {
                    style = ((UUseCase)obj).getStyleMapFromKey( name );
                }
            } else if ( !Boolean.valueOf( s ).booleanValue() ) {
                style = ((UUseCase)obj).getStyleMapFromKey( name );
            }
        }
        // A null here, from a missing element style, a project-wide choice or another element
        // type, falls back to the ER model manager and then to the view-list default; the result
        // can still be null.
        if ( style == null ) {
            style = ERModelManager.getInstance().getStyleMapFromKey( name );
        }

        if ( style == null ) {
            style = AppContext.ViewList.getDefaultValue( name );
        }
        return style;
    }

}
