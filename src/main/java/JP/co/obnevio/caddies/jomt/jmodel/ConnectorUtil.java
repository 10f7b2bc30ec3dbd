/*
 * Finds the associations of the current entity store that join the types of a connector's two
 * parts, in either order. typeOf reads the type of one connector end's role. getCandidates
 * compares those two types with the end types of every two-ended association in the store.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The associations a connector may be typed by: those between the types of the parts it joins.
 */
public class ConnectorUtil {

    /**
     * Gives null for a null end or for a role that is not a structural feature, so such an end
     * yields no candidates.
     */
    static UClassifier typeOf(UConnectorEnd end) {
        return end != null && end.getRole() instanceof UStructuralFeature
                ? ((UStructuralFeature) end.getRole()).getType() : null;
    }

    /** The associations of the current project whose two ends are typed as the connector's parts. */
    public static List getCandidates(UConnector connector) {
        List result = new ArrayList();
        UClassifier a = typeOf(connector.getConnection(0));
        UClassifier b = typeOf(connector.getConnection(1));
        EntityStore store = EntityStore.getCurrentStore();
        // A missing store or end type gives an empty list, not null.
        if (store == null || a == null || b == null) {
            return result;
        }
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object o = it.next();
            // Associations with any other number of ends are skipped, so the two getConnection
            // calls below each have an end to read.
            if (!(o instanceof UAssociation) || ((UAssociation) o).getConnections().size() != 2) {
                continue;
            }
            UAssociation assoc = (UAssociation) o;
            UClassifier x = assoc.getConnection(0).getType();
            UClassifier y = assoc.getConnection(1).getType();
            // Types are compared by identity, in either order. For parts typed A and B, both A–B
            // and B–A associations match. If both parts are typed A, only an A–A association
            // matches.
            if ((x == a && y == b) || (x == b && y == a)) {
                result.add(assoc);
            }
        }
        return result;
    }
}
