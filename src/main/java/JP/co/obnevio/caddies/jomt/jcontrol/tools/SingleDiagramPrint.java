/*
 * Prints the view that is active when the object is created. The constructor takes the current
 * view item and ends editing. In print mode 1 it prepares request attributes with the view title
 * as job name; otherwise it selects a page format, possibly through the page setup dialog, and a
 * cancel marks the print unavailable. With no current view the print is unavailable as well.
 * doPrint adds one Printable or a list of pages supplied by the view, depending on multi-page
 * styles. prepareVisibility and restoreVisibility hide and bring back hyperlinks, mini icons and
 * the diagram frame around printing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.CrudView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ExtendedDiagramView;
import JP.co.obnevio.caddies.jomt.jview.PrintSettings;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * デフォルト印刷。
 */
public class SingleDiagramPrint extends BasePrint {

    /**
     * コンストラクタ。
     * @param showSetup 印刷設定ダイアログ表示ON/OFF
     */
    public SingleDiagramPrint( boolean showSetup ) {
        this.showPageSetup = showSetup;

        // 印刷対象 および 印刷モードを取得
        printView = AppContext.viewManager.getCurrentItem();

        if ( printView != null ) {
            // Editing is stopped before anything else reads the view for printing.
            printView.getEditController().stopEditing();

            // 印刷モードを取得
            int selected = AppContext.ViewList.getInt( "print.mode.selected" );

            // 品質優先
            if ( selected == 1 ) {
                setJobName2( getPrintName() );

            // 速度優先
            } else {
                // In the other modes the page format is chosen now; a cancelled dialog makes the
                // print unavailable.
                available = selectPageFormat();
            }
        } else {
            available = false;
        }

    }
    
    /**
     * 印刷する前に表示／非表示設定を事前に設定しておく。
     */
    @Override
    public void prepareVisibility() {
        // ハイパーリンク表示設定
        if ( !AppContext.ViewList.getBoolean( "hyperlink.diagram_icon_print_visibility" ) ) {
            // Hyperlinks and mini icons are hidden only when their print-visibility setting is
            // off, while the frame is hidden in every case.
            setHyperlinkVisible( printView, false );
        }
        // ミニアイコン表示設定
        if ( !AppContext.ViewList.getBoolean( "mini_icon.diagram_icon_print_visibility" ) ) {
            setMiniIconVisible( printView, false );
        }
        // ダイアグラム枠表示設定
        setDiagramFrameVisible( printView, false );
    }

    /**
     * 印刷後に表示／非表示設定を元に戻す。
     */
    @Override
    public void restoreVisibility() {

        // ハイパーリンク表示設定
        boolean old_hyperlinkVisiblitiy =
                AppContext.ViewList.getBoolean( "hyperlink.diagram_icon_visibility" );
        // Restores hyperlinks and mini icons to the on-screen settings rather than to their state
        // before prepareVisibility. The frame is shown again only when frame display is on;
        // otherwise it stays hidden.
        setHyperlinkVisible( printView, old_hyperlinkVisiblitiy );
        // ミニアイコン表示設定
        boolean old_miniIconVisiblitiy =
                AppContext.ViewList.getBoolean( "mini_icon.diagram_icon_visibility" );
        setMiniIconVisible( printView, old_miniIconVisiblitiy );
        // ダイアグラム枠表示設定
        if ( AppContext.ViewList != null ) {
            if ( AppContext.ViewList.getBoolean( "basic.diagram_frame_visibility" ) ) {
                setDiagramFrameVisible( printView, true );
            }
        }

    }
    
    /**
     * 印刷実施。
     */
    @Override
    protected void doPrint() {

        // ダイアグラムプリント設定
        if ( printView instanceof DiagramView ) {

            // 詳細設定取得
            int diagramMultiStyle =
                    getIntStyle( "basic.print.diagram.multi" );

            // 拡大なし（１ページ全てを印刷）
            if ( diagramMultiStyle == 0 ) {
                // Multi style 0 prints the whole diagram on one page. Any other value asks the
                // view for its pages using the static pageFormat built in createBook, and no page
                // count is set in that case.
                addPrintable( printView.getPrintable() );
                PrintSettings.setPageCount( 1 );
            } else {
                // 複数ページ印刷の場合はPrintableを取得
                addPrintables( printView.getPrintables( pageFormat ) );
            }

            // ジョブ名を設定
            String defName =  getPrintName();
            getPrinterJob().setJobName( defName );

        // 非ダイアグラムプリント設定
        } else {

            // For non-diagram views the flags are read from the view's model element; the CRUD and
            // table flags replace the generic flag for those view kinds.
            UModelElement pm = printView.getModelObject();

            // 拡大表示設定
            boolean multi =
                    isEnabledFor( "basic.print.multi", pm );
            if ( printView instanceof CrudView ) {
                multi = isEnabledFor(
                        "basic.print.crud.multi", pm );
            } else if ( printView instanceof TableEditorView ) {
                multi = isEnabledFor(
                        "basic.print.table.multi", pm );
            }

            // The page count is set only for the three view kinds below; for other views
            // PrintSettings keeps its previous count.
            if ( multi ) {
                addPrintables( printView.getPrintables( pageFormat ) );
                // ページ枚数を設定
                if ( printView instanceof ExtendedDiagramView ) {
                    PrintSettings.setPageCount( 
                            ( (ExtendedDiagramView)printView ).getPageCount() );
                } else if ( printView instanceof CrudView ) {
                    PrintSettings.setPageCount( 
                            ( (CrudView)printView ).getPageCount() );
                } else if ( printView instanceof TableEditorView ) {
                    PrintSettings.setPageCount(
                            ( (TableEditorView)printView ).getPageCount() );
                }
            } else {
                // 1枚だけ印刷
                addPrintable( printView.getPrintable() );
                PrintSettings.setPageCount( 1 );
            }

            // print job name.
            String defJobName = getPrintName();
            getPrinterJob().setJobName( defJobName );

        }

    }

    /**
     * 印刷対象ViewItem。
     */
    private ViewItem printView;

    /**
     * 印刷対象の名前を返す。
     * @return 印刷対象の名前
     */
    private String getPrintName() {
        String name = printView.getTitle();
        // Line breaks in a multi-line title are removed so the job name is one line.
        name = name.replaceAll( "\n", "" );
        return name;
    }

}
