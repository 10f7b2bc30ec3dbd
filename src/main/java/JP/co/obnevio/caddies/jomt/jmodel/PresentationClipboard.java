package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The presentations last copied, with the kind of the diagram they were copied from: copies of
 * them as they were then, so that a cut or a later change of the diagram leaves them as they
 * were, and each paste adds copies of its own. When another program has put something on the
 * clipboard since, the clipboard is external and its contents are pasted instead.
 */
public class PresentationClipboard {

    /**
     * Holds copies, never the presentations on the diagram; empty means nothing is copied.
     */
    private List presentations = new ArrayList();

    private String diagramType = null;

    private Transferable ownContents = null;

    /** Takes copies of the copied presentations (null forgets them) and what was put on the clipboard with them. */
    public void setContents(List copied, String type) {
        // Null clears both the presentations and the diagram type.
        presentations = copied == null ? new ArrayList() : copyPresentations(copied);
        diagramType = copied == null ? null : type;
        // What the clipboard holds right after the copy counts as ours; isExternal compares with
        // it by identity.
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

    /** What a paste adds: fresh copies of the copied presentations, in no store and on no diagram. */
    public List getPastedContents() {
        // Each paste gets a new set of copies, so pasting twice never adds the same object twice.
        return copyPresentations(presentations);
    }

    /**
     * Copies of the presentations, each showing its original's model on no diagram, and linked
     * among themselves as the originals are (servers and clients, container, labels, partners,
     * ...); a link to a presentation that is not copied is left out. What is not a presentation
     * (a copied attribute or operation) is taken as it is.
     */
    public static List copyPresentations(List originals) {
        // Keyed by identity, so originals that are equal to each other still get separate copies.
        Map copies = new IdentityHashMap();
        for (Iterator it = originals.iterator(); it.hasNext();) {
            Object original = it.next();
            // All copies are made first, so the second pass can link them to each other whatever
            // their order in the list.
            copies.put(original, original instanceof JomtPresentation ? ((JomtPresentation) original).clone() : original);
        }
        List result = new ArrayList();
        for (Iterator it = originals.iterator(); it.hasNext();) {
            Object original = it.next();
            Object copy = copies.get(original);
            result.add(copy);
            // What is not a presentation has no links to set and is taken as it is.
            if (copy == original) {
                continue;
            }
            // The links come from the original's stored state; each value is checked for
            // presentations to replace with their copies.
            Hashtable state = new Hashtable();
            ((JomtPresentation) original).storeState(state);
            Hashtable links = new Hashtable();
            for (Iterator e = state.entrySet().iterator(); e.hasNext();) {
                Map.Entry entry = (Map.Entry) e.next();
                Object linked = relink(entry.getValue(), copies);
                // Only values that now point at copies go into the state restored on the copy. A
                // value holding no presentation is not put again. A single link to an uncopied
                // presentation gives null and is left out.
                if (linked != entry.getValue() && linked != null) {
                    links.put(entry.getKey(), linked);
                }
            }
            // The copies stand on no diagram until a paste places them.
            JomtPresentation.putOrNull(links, "diagram", null);
            ((JomtPresentation) copy).restoreState(links);
        }
        return result;
    }

    /**
     * The value with the copies in place of the presentations it holds, leaving out those not
     * copied (null for a single one); the value itself where it holds no presentation.
     */
    private static Object relink(Object value, Map copies) {
        // A single link to an uncopied presentation becomes null.
        if (value instanceof IUPresentation) {
            return copies.get(value);
        }
        boolean linked = false;
        if (value instanceof List) {
            List list = new ArrayList();
            for (Iterator it = ((List) value).iterator(); it.hasNext();) {
                Object item = it.next();
                // This records whether any presentation was met, even one left out. Without one,
                // the original list is returned unchanged.
                linked |= item instanceof IUPresentation;
                if (!(item instanceof IUPresentation) || copies.containsKey(item)) {
                    list.add(item instanceof IUPresentation ? copies.get(item) : item);
                }
            }
            return linked ? list : value;
        }
        if (value instanceof Map) {
            // The result is a HashMap, so the order of a sorted or linked map is not kept.
            Map map = new HashMap();
            for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Object item = entry.getValue();
                linked |= item instanceof IUPresentation;
                if (!(item instanceof IUPresentation) || copies.containsKey(item)) {
                    map.put(entry.getKey(), item instanceof IUPresentation ? copies.get(item) : item);
                }
            }
            return linked ? map : value;
        }
        return value;
    }

    public Transferable getTransferable(Object requestor) {
        return CurrentSelection.clipboard().getContents(requestor);
    }

    /** Whether the clipboard holds what another program put there after the last copy. */
    public boolean isExternal() {
        Transferable now = CurrentSelection.clipboard().getContents(this);
        // With nothing copied, any content counts as external. Otherwise, anything but the very
        // object seen at copy time counts, compared by identity.
        return presentations.isEmpty() ? now != null : now != ownContents;
    }
}
