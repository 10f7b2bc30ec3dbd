package JP.co.obnevio.caddies.jomt.jview;

/** The Swing side of a dialog view (SwingDialogViewPeer holds the dialog). */
public interface DialogViewPeer {
}
