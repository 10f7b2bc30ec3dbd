package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;

/**
 * The clipboard that cut and copy put their results on: the system clipboard, or one of the
 * program's own where there is no display.
 */
public class CurrentSelection {

    /** reset(PRESENTATIONS) forgets the copied presentations too. */
    public static final int PRESENTATIONS = 1;

    private static Clipboard local;

    static synchronized Clipboard clipboard() {
        if (!GraphicsEnvironment.isHeadless()) {
            return Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        if (local == null) {
            local = new Clipboard("local");
        }
        return local;
    }

    /** What the clipboard holds now; null when it is empty. */
    public Transferable createTransferable(Object requestor) {
        return clipboard().getContents(requestor);
    }

    /** Puts the contents on the clipboard; they belong to the presentations copied before, if any. */
    public void setContents(Transferable contents) {
        clipboard().setContents(contents, null);
        PresentationClipboard copied = JP.co.obnevio.caddies.jomt.jsystem.AppContext.clipboard;
        if (copied != null && copied.getCount() > 0) {
            copied.setOwnContents(contents);
        }
    }

    /** Starts a new cut or copy: with PRESENTATIONS, the copied presentations are forgotten. */
    public void reset(int what) {
        if (what == PRESENTATIONS && JP.co.obnevio.caddies.jomt.jsystem.AppContext.clipboard != null) {
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.clipboard.setContents(null, null);
        }
    }
}
