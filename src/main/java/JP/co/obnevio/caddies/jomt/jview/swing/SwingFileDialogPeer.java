/*
 * Swing peer that shows a project file dialog and exposes the user's choice as an integer option.
 * The dialog is created once in the constructor, and showDialog and getResult both read it
 * afterwards.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.FileDialogPeer;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectFileDialog;

import java.io.File;

import javax.swing.JFrame;

/**
 * ファイルダイアログのSwing用Peer
 * 
 */
public class SwingFileDialogPeer implements
        FileDialogPeer {
    /** ファイルダイアログ */
    private ProjectFileDialog dialog;
    
    /**
     * コンストラクタ
     *
     * @param parent 親フレーム
     */
    public SwingFileDialogPeer(JFrame parent) {
        try{
           dialog = ProjectFileDialog.create(parent);
        }catch(Exception e){
            // If creation fails, the error is shown to the user and dialog stays null.
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public File showDialog() {
        dialog.setVisible(true);
        // Option 1 also clears the active flag of AppContext.fileDialogState; both branches yield
        // null, so callers read the choice through getResult.
        if (dialog.getOption() == 1) {
            AppContext.fileDialogState.setActive(false);
            return null;
        } else {
            return null;
        }
    }
    
    /**
     * @return ダイアログの選択結果
     */
    public int getResult() {
        return dialog.getOption();
    }
}
