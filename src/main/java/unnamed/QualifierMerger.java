package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Qualifiers of a binary association read from XMI stand on the end opposite to the one this
 * model keeps them on: the qualifiers of each end move to the other end (with their back link).
 * The ends are found through the qualifiers themselves.
 */
public class QualifierMerger {

    public static void mergeQualifiers(List qualifiers0, List qualifiers1) {
        UAssociationEnd end0 = endOf(qualifiers0);
        UAssociationEnd end1 = endOf(qualifiers1);
        // When one list gives no end, that end is the other connection of the association found
        // through the other list.
        if (end0 == null) {
            end0 = otherEnd(end1);
        } else if (end1 == null) {
            end1 = otherEnd(end0);
        }
        // Neither list gives an end (for example, both empty): nothing moves.
        if (end0 == null || end1 == null) {
            return;
        }
        // Both copied before any move, so the second move shifts only the qualifiers first on that
        // side, not the ones just moved in.
        List first = new ArrayList(qualifiers0);
        List second = new ArrayList(qualifiers1);
        move(first, end0, end1);
        move(second, end1, end0);
    }

    private static void move(List qualifiers, UAssociationEnd from, UAssociationEnd to) {
        for (Object q : qualifiers) {
            // Every entry must be a UAttribute here, else this throws ClassCastException, although
            // endOf skips such entries.
            from.removeQualifier((UAttribute) q);
            to.addQualifier((UAttribute) q);
        }
    }

    private static UAssociationEnd endOf(List qualifiers) {
        for (Object q : qualifiers) {
            // Entries that are not attributes, or have no end, are skipped; the first with an end
            // decides.
            if (q instanceof UAttribute && ((UAttribute) q).getAssociationEnd() != null) {
                return ((UAttribute) q).getAssociationEnd();
            }
        }
        return null;
    }

    private static UAssociationEnd otherEnd(UAssociationEnd end) {
        if (end == null || end.getAssociation() == null) {
            return null;
        }
        for (Object o : end.getAssociation().getConnections()) {
            // Compared by identity; the first connection that is not this end is taken as the
            // opposite one.
            if (o != end) {
                return (UAssociationEnd) o;
            }
        }
        return null;
    }
}
