/*
 * Adapts an existing JDialog to the DialogViewPeer interface and leaves all behaviour to
 * DialogHolder; the constructor only passes the dialog on.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.DialogViewPeer;

import javax.swing.JDialog;

import unnamed.DialogHolder;

/**
 * Swing版ダイアログビューのクラス
 * 
 */
public class SwingDialogViewPeer extends DialogHolder implements
        DialogViewPeer {
    /**
     * コンストラクタ
     *
     * @param dialog ダイアログ
     */
    public SwingDialogViewPeer(JDialog dialog) {
        super(dialog);
    }
}
