package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders elements by the names they are shown with, ignoring case; equal names keep the order of
 * their full names.
 */
public class ElementNameComparator implements Comparator, Serializable {

    /**
     * An explicit serialVersionUID keeps serialized comparators readable while it stays unchanged.
     */
    static final long serialVersionUID = 1904520335871470914L;

    public int compare(Object a, Object b) {
        String na = name(a);
        String nb = name(b);
        int c = na.compareToIgnoreCase(nb);
        // Names equal apart from case are ordered case-sensitively, so "ABC" sorts before "abc".
        // Only identical names give 0.
        return c != 0 ? c : na.compareTo(nb);
    }

    private static String name(Object o) {
        if (o instanceof UElement) {
            String n = JomtEntityStore.getDisplayName(o);
            // An element without a display name sorts as the empty string, ahead of every named
            // one.
            return n == null ? "" : n;
        }
        // Other objects compare by their string form; null becomes "null".
        return String.valueOf(o);
    }

    public boolean equals(Object o) {
        // It holds no state, so any two instances are equal.
        return o instanceof ElementNameComparator;
    }

    public int hashCode() {
        return ElementNameComparator.class.hashCode();
    }
}
