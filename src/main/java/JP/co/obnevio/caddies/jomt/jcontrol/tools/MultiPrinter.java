package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.AbstractSelectionDialog;
import JP.co.obnevio.caddies.jomt.jview.PrintSettings;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import unnamed.DiagramElement;

import unnamed.ComponentHolderWithFrame;

/**
 * Multi printing for diagrams、Tables or CRUD
 */
public class MultiPrinter extends BasePrint {
    
    /** printables for this printer */
    private List diagrams = new ArrayList();

    /** 印刷対象を選んだダイアログ（ページ数の数え方の選択を持つ） */
    protected AbstractSelectionDialog dialog;

    /** ページインデックス */
    protected int[] pageIndexes;

    /** The number of pages of each target, in target order (set by the subclasses that count them). */
    protected int[] pageCounts;

    /** The printer whose pages are being counted or printed. */
    protected ViewPrinter currentPrinter;

    /**
     * ダイアグラムズプリンタ。
     *
     * @param b 表示／非表示
     */
    public MultiPrinter( boolean b ) {
        this( b, null );
    }

    /**
     * ダイアグラムズプリンタ。
     *
     * @param b 表示／非表示
     * @param array 印刷対象のダイアグラム。null の場合は選択ダイアログを表示する
     */
    public MultiPrinter( boolean b, UDiagram[] array ) {
        
        super();

        // 表示／非表示を格納
        this.showPageSetup = b;

        // A null array opens the selection dialog. A cancelled dialog, or an array holding only
        // nulls, gives an empty list.
        diagrams = selectDiagrams( array );

        // An empty selection leaves the printer unavailable for good, and no request attributes
        // are created.
        if ( diagrams.isEmpty() ) {
            available = false;
            return;
        }

        // 印刷モードを取得
        int selected = AppContext.ViewList.getInt( "print.mode.selected" );
        
        // 品質優先
        if ( selected == 1 ) {
            // 印刷の設定作成
            setJobName2( getJobName() );
        }
    }
    
    /**
     * 印刷対象のリストを返す。
     * @return 印刷対象のリスト
     */
    public List getDiagrams() {
        return diagrams;
    }
    
    /**
     * 印刷対象を準備する。
     */
    @Override
    protected void doPrint() {
        // Views stay locked while each target builds its printable, and are unlocked only after
        // the job name is set.
        AppContext.viewManager.lockViews();

        // 印刷するコンテンツを取得
        printDiagrams( diagrams );

        // JobName部
        getPrinterJob().setJobName( getJobName() );
        
        AppContext.viewManager.unlockViews();
    }
    
    /**
     * Return job name of printing.
     *
     * @return job name string
     */
    protected String getJobName() {
        String jobName =
            AppContext.ProjectAccess.getCurrentProject().doc.getFilePath();
        
        int idx = jobName.lastIndexOf( File.separatorChar );
        // Only the part after the last separator is kept, so "models/sample.dat" gives
        // "sample.dat". A separator at index 0 or at the very end leaves the whole string.
        if ( idx > 0 && idx < jobName.length() - 1 ) {
            jobName = jobName.substring( idx + 1, jobName.length() );
        }
        return jobName;
    }

    /**
     * ダイアグラム一括印刷実行。
     * @param diagrams 印刷対象が格納されているList
     */
    protected void printDiagrams( List diagrams ) {
        assignPageCounts( diagrams );
        
        // The page count is one per target, not the number of pages each printable may produce.
        int pageCounts = diagrams.size();
        PrintSettings.setPageCount( pageCounts );
    }
    
    @Override
    public void restoreVisibility() {
        // Only the collected printers are released here, since prepareVisibility changes nothing
        // in this class.
        clearPrintables();
    }

    /**
     * 印刷対象ごとにプリンタを作り、ページに加える。ここでは一対象一ページ。
     * @param models 印刷対象のリスト
     */
    protected void assignPageCounts( List models ) {
        pageCounts = new int[ models.size() ];
        for ( int i = 0; i < models.size(); i++ ) {
            // createView returns null in this class, so a subclass must override it or
            // prepareView throws.
            ViewPrinter viewPrinter = createView( models.get( i ) );
            viewPrinter.prepareView();
            addPrintable( viewPrinter );
            pageCounts[ i ] = 1;
        }
    }

    /**
     * 今ページを数える、または印刷するプリンタを設定する。
     * @param printer プリンタ
     */
    protected void setCurrentPrinter( ViewPrinter printer ) {
        currentPrinter = printer;
    }

    /**
     * 今のプリンタのビューを用意する（ページの印刷データはビューから読むため）。
     */
    protected void prepareMultiPrint() {
        if ( currentPrinter != null && currentPrinter.getView() == null ) {
            currentPrinter.prepareView();
        }
    }

    /**
     * 印刷対象を選んだダイアログ（対象が与えられたときは null）。
     * @return ダイアログ
     */
    protected AbstractSelectionDialog getDialog() {
        return dialog;
    }

    /**
     * MultiPrints用ダイアログの表示。
     * @param array 印刷対象のダイアグラム
     * @return 印刷対象のリスト
     */
    private List selectDiagrams( UDiagram[] array ) {
        
        if ( array != null ) {
            List temp = new ArrayList();
            for ( int i = 0; i < array.length; i++ ) {
                if ( array[ i ] != null ) {
                    temp.add( array[ i ] );
                }
            }
            return temp;
        }

        AppContext.viewManager.lockViews();

        JFrame ui =
                (JFrame) AppContext.viewManager.getMainFrame().getComponent();

        AbstractSelectionDialog dlg = createDialog( ui );
        dialog = dlg;

        dlg.setSize( 600, 500 );
        dlg.setLocationRelativeTo( ui );
        // Views are unlocked before the dialog is shown, so they are not held while the user
        // chooses.
        AppContext.viewManager.unlockViews();

        dlg.setVisible( true );

        // キャンセルの場合
        if ( dlg.isConfirmed() == false ) {
            return new ArrayList();
        }

        // 選択された項目を返す
        return dlg.getSelectedItems();
    }
    
    /**
     * Create printable for a printing.
     * 
     * @param aObject Object of printing.
     * @return Printable Returns ViewPrinter Object.
     */
    protected ViewPrinter createView( Object aObject ) {
        return null;
    }

    /**
     * Create selection dialog for Multiprinting.
     * 
     * @param ui Parent frame you want.
     * @return Selection dialog.
     */
    protected AbstractSelectionDialog createDialog( JFrame ui ) {
        return null;
    }

    /**
     * Release the previous printers and clear printables.
     */
    @Override
    protected void clearPrintables() {
        // createBook calls this on every rebuild, so printers from the previous book are released
        // before new ones are added. Every entry must be a ViewPrinter.
        releasePrinters();
        printables.clear();
    }

    /**
     * 印刷済みのプリンタを解放する。
     */
    private void releasePrinters() {
        Iterator ite = printables.iterator();
        while ( ite.hasNext() ) {
            ViewPrinter printer = (ViewPrinter) ite.next();

            // 過去のジョブは削除する
            if ( printer.getView() != null ) {
                // Printers whose view is already gone are skipped.
                printer.release();
            }
        }
    }

    /**
     * ミニアイコンを表示しているかどうか（印刷の間だけ隠し、あとで戻すため）。
     * @param vi ViewItem(DiagramView)
     * @return ひとつでも表示していれば true
     */
    protected boolean isIconVisible( ViewItem vi ) {
        if ( vi instanceof DiagramView ) {
            for ( DiagramElement de : ( (DiagramView)vi ).getElements() ) {
                // 4096: mini icon element, as setMiniIconVisible toggles
                if ( de.getType() == 4096 && de.isVisible() ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ミニアイコンの表示・非表示設定。
     * @param vi ViewItem(DiagramView)
     * @param visibility 表示フラグ
     */
    protected void setIconVisible( ViewItem vi, boolean visibility ) {
        setMiniIconVisible( vi, visibility );
    }

    /**
     * マッピングされている文字列を取得する。
     * マッピングされてなかったらそのまま返す。
     * @param name マッピング名
     * @return マッピング名の文字列
     */
    protected String resolveMapping( String name ) {
        String s = AppContext2.getInstance().getString( name );
        // Names without a mapping come back unchanged.
        return ( s != null ) ? s : name;
    }

}
