package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and writes the hyperlinks of model elements and presentations. A model element keeps
 * each link as a tagged value named {@link #TAG} whose value is
 * "type=...,name=...,path=...,comment=..."; a presentation keeps its links itself.
 */
public class HyperlinkUtil {

    public static final String TAG = "jude.hyperlink";

    /**
     * Order matters: decode looks for each key only from where the key before it was found. Every
     * key after the first begins with a comma.
     */
    private static final String[] KEYS = { "type=", ",name=", ",path=", ",comment=" };

    /** A new "model" link owned by the given element or presentation, already added to it. */
    public static Hyperlink createHyperlink(IExObservable owner) {
        Hyperlink link = new Hyperlink();
        link.setOwner(owner);
        link.setType("model");
        addHyperlink(link);
        return link;
    }

    /** Adds a link to its owner. */
    public static void addHyperlink(Hyperlink link) {
        IExObservable owner = link.getOwner();
        if (owner instanceof JomtPresentation) {
            ((JomtPresentation) owner).addHyperlink(link);
        } else if (owner instanceof UModelElement) {
            UModelElement element = (UModelElement) owner;
            UTaggedValueImp tv = new UTaggedValueImp();
            tv.setTag(new UName(TAG));
            tv.setValue(encode(link));
            // The tag is registered with the store only when one is current, but it is added to
            // the element either way.
            EntityStore store = EntityStore.getCurrentStore();
            if (store != null) {
                store.addEntity(tv);
            }
            element.addTaggedValue(tv);
        }
    }

    /** Takes a link off its owner. */
    public static void removeHyperlink(Hyperlink link) {
        IExObservable owner = link.getOwner();
        if (owner instanceof JomtPresentation) {
            ((JomtPresentation) owner).removeHyperlink(link);
        } else if (owner instanceof UModelElement) {
            UModelElement element = (UModelElement) owner;
            // This loops over a copy because removeTaggedValue changes the element's list. Only
            // the first matching tag is removed, so a duplicate link needs another call.
            for (Iterator it = new ArrayList(element.getTaggedValue()).iterator(); it.hasNext();) {
                UTaggedValue tv = (UTaggedValue) it.next();
                if (isHyperlinkTag(tv) && link.equals(toHyperlink(tv))) {
                    element.removeTaggedValue(tv);
                    return;
                }
            }
        }
    }

    /** The links of an element or a presentation; nothing else has links. */
    public static List getHyperlinks(Object owner) {
        if (owner instanceof JomtPresentation) {
            return ((JomtPresentation) owner).getHyperlinks();
        }
        // For a model element this is a fresh list, so changing it does not change the element. A
        // null owner or any other type gets an empty list.
        List result = new ArrayList();
        if (owner instanceof UModelElement) {
            for (Iterator it = ((UModelElement) owner).getTaggedValue().iterator(); it.hasNext();) {
                UTaggedValue tv = (UTaggedValue) it.next();
                if (isHyperlinkTag(tv)) {
                    result.add(toHyperlink(tv));
                }
            }
        }
        return result;
    }

    static boolean isHyperlinkTag(UTaggedValue tv) {
        return tv.getTag() != null && TAG.equals(tv.getTag().getName());
    }

    /** The link that a {@link #TAG} tagged value holds; its owner is the tagged element. */
    public static Hyperlink toHyperlink(UTaggedValue tv) {
        // A missing value reads as empty, so all four parts come back empty.
        String value = tv.getValue() == null ? "" : tv.getValue().getBody();
        String[] parts = decode(value);
        Hyperlink link = new Hyperlink();
        link.setOwner(tv.getInvTaggedValue());
        link.setType(parts[0]);
        link.setName(parts[1]);
        link.setPath(parts[2]);
        link.setComment(parts[3]);
        return link;
    }

    static String encode(Hyperlink link) {
        // Example: type "url", name "a", path "b" and comment "" give
        // "type=url,name=a,path=b,comment=".
        return KEYS[0] + link.getType() + KEYS[1] + link.getName() + KEYS[2] + link.getPath()
                + KEYS[3] + link.getComment();
    }

    /** Splits a value into type, name, path and comment; a missing part is empty. */
    static String[] decode(String value) {
        String[] result = { "", "", "", "" };
        int[] at = new int[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            // Example: "type=url,name=a" gives at = {0, 8, -1, -1}, so type is "url", name is "a",
            // and path and comment stay empty.
            at[i] = value.indexOf(KEYS[i], i == 0 ? 0 : Math.max(at[i - 1], 0));
        }
        for (int i = 0; i < KEYS.length; i++) {
            if (at[i] < 0) {
                continue;
            }
            int start = at[i] + KEYS[i].length();
            int end = value.length();
            for (int j = i + 1; j < KEYS.length; j++) {
                if (at[j] >= 0) {
                    end = at[j];
                    break;
                }
            }
            // If a later key was found before this part's start, end is below start; taking the
            // max keeps substring from throwing and leaves the part empty.
            result[i] = value.substring(start, Math.max(start, end));
        }
        return result;
    }
}
