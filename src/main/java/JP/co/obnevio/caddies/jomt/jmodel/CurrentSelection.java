package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * The clipboard that cut and copy put their results on: the system clipboard, or one of the
 * program's own where there is no display.
 */
public class CurrentSelection {

    /** reset(PRESENTATIONS) forgets the copied presentations too. */
    public static final int PRESENTATIONS = 1;

    /**
     * Made on first need and kept for the life of the program; used only where there is no
     * display.
     */
    private static Clipboard local;

    /**
     * Synchronized, so two threads cannot each create their own local clipboard.
     */
    static synchronized Clipboard clipboard() {
        // Without a display, Toolkit.getSystemClipboard throws HeadlessException, so the program's
        // own clipboard stands in.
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
        // With a null owner, nobody is told when the contents are later replaced.
        clipboard().setContents(contents, null);
        PresentationClipboard copied = JP.co.obnevio.caddies.jomt.jsystem.AppContext.clipboard;
        // Only when copied presentations are held; with none, or with no presentation clipboard,
        // the contents go on the clipboard alone.
        if (copied != null && copied.getCount() > 0) {
            // as the clipboard now hands it out (a system clipboard gives its own wrapper of it)
            copied.setOwnContents(clipboard().getContents(copied));
        }
    }

    /**
     * Starts a new cut or copy: with PRESENTATIONS, the clipboard is cleared, so that it is the
     * program's own until another program puts something there, and the copied presentations
     * are forgotten.
     */
    public void reset(int what) {
        // Any value other than PRESENTATIONS leaves the clipboard and the copied presentations as
        // they are.
        if (what != PRESENTATIONS) {
            return;
        }
        // Empty text replaces whatever another program had put on the clipboard.
        clipboard().setContents(new StringSelection(""), null);
        if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.clipboard != null) {
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.clipboard.setContents(null, null);
        }
    }
}
