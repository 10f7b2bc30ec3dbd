/*
 * Shows a print preview of the owner's book in a dialog over the main frame, with the view
 * manager's wait state held around the whole attempt.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PrintPreviewDialog;

import java.awt.print.Book;

import javax.swing.JFrame;

import unnamed.ComponentHolder;

/**
 *<p>印刷プレビュー
 */
public class PrintPreviewAction extends ToolAction {

    /**
     * コンストラクタ
     */
    public PrintPreviewAction( BookProvider owner ) {
        super( owner );
    }

    /**
     * 印刷プレビュー
     */
    @Override
    public boolean execute() {
        AppContext.viewManager.beginWait();
        try {
            Book book = owner.createBook( true );
            // Nothing is shown and false is returned when there is no book or it has no pages.
            if( book == null || book.getNumberOfPages() == 0 ) return false;
            JFrame frame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
            PrintPreviewDialog dialog = new PrintPreviewDialog( frame, owner, book );
            dialog.setSize( 800, 600 );
            dialog.setLocationRelativeTo( frame );
            dialog.setVisible( true );

            // Read once setVisible returns; any exception is shown to the user and turns into
            // false.
            return dialog.getResult();
        } catch (Exception e) {
        	MessageDialogs.showException(e);
            return false;
        } finally {
            // Runs on every exit, so endWait always pairs with beginWait.
            AppContext.viewManager.endWait();
        }
    }
}
