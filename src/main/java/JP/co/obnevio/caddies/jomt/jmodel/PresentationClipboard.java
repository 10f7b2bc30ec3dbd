package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The presentations last copied, with the kind of the diagram they were copied from. When
 * another program has put something on the clipboard since, the clipboard is external and its
 * contents are pasted instead.
 */
public class PresentationClipboard {

    private List presentations = new ArrayList();

    private String diagramType = null;

    private Transferable ownContents = null;

    /** Takes the copied presentations (null forgets them) and what was put on the clipboard with them. */
    public void setContents(List copied, String type) {
        presentations = copied == null ? new ArrayList() : new ArrayList(copied);
        diagramType = copied == null ? null : type;
        ownContents = CurrentSelection.clipboard().getContents(this);
    }

    /**
     * Takes what cut or copy has just put on the clipboard as the copied presentations' own, so
     * that isExternal stays false until another program puts something there.
     */
    public void setOwnContents(Transferable contents) {
        ownContents = contents;
    }

    public int getCount() {
        return presentations.size();
    }

    public String getDiagramType() {
        return diagramType;
    }

    public Iterator iterator() {
        return presentations.iterator();
    }

    public Transferable getTransferable(Object requestor) {
        return CurrentSelection.clipboard().getContents(requestor);
    }

    /** Whether the clipboard holds what another program put there after the last copy. */
    public boolean isExternal() {
        Transferable now = CurrentSelection.clipboard().getContents(this);
        return presentations.isEmpty() ? now != null : now != ownContents;
    }
}
