package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.util.List;

import unnamed.BaseCommand;

/**
 * Sets the aggregation (none, aggregate, composite) of the end of an association that lies
 * nearer to the clicked point (the end at the source or at the target presentation). An
 * aggregate or composite end makes the other end a plain one, as an association has at most one
 * whole. Without an association line, or with no end whose presentation is known, the command
 * ends with state 1 and no change; a failure aborts the transaction.
 */
public class ModifyAggregationCommand extends BaseCommand {

    private IUPresentation presentation;
    private UAggregationKind kind = UAggregationKind.NONE;
    private Pnt2d position;
    private EntityStore store;

    /** The association line. */
    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    /** The aggregation to set (a UAggregationKind). */
    public void setAggregationKind(Object kind) {
        // Anything that is not a UAggregationKind, null included, means NONE.
        this.kind = kind instanceof UAggregationKind ? (UAggregationKind) kind : UAggregationKind.NONE;
    }

    /** The clicked point (diagram coordinates); the nearer end changes. */
    public void setPosition(Pnt2d position) {
        this.position = position;
    }

    /** The store; the current project's when not given. */
    public void setDocument(EntityStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        if (!(presentation instanceof IBinaryRelationPresentation)
                || !(presentation.getModel() instanceof UAssociation)) {
            setEndState(1);
            return;
        }
        IBinaryRelationPresentation line = (IBinaryRelationPresentation) presentation;
        List ends = ((UAssociation) presentation.getModel()).getConnections();
        // Only a binary association is handled, since the other end is taken as 1 - index.
        if (ends.size() != 2) {
            setEndState(1);
            return;
        }
        // The index of the nearer presentation picks the connection at the same position, so
        // connection 0 is taken as the source end.
        int index = nearerEnd(line);
        UAssociationEnd end = (UAssociationEnd) ends.get(index);
        UAssociationEnd other = (UAssociationEnd) ends.get(1 - index);
        // Without a given store, a current project must be open.
        EntityStore doc = store != null ? store : AppContext.ProjectAccess.getCurrentProject().doc;
        // A transaction is begun only when none is open. Inside an outer transaction the change
        // joins it and is not committed here.
        boolean own = useTransaction && !doc.isInTransaction();
        try {
            if (own) {
                doc.beginTransaction();
            }
            // Each element is recorded before it is changed. The presentation is recorded too,
            // though only the model ends change.
            EntityStore.recordChange(end);
            end.setAggregation(kind);
            // For example, setting COMPOSITE on one end while the other is AGGREGATE makes the
            // other NONE. Setting NONE leaves the other end as it was.
            if (kind != UAggregationKind.NONE && other.getAggregation() != UAggregationKind.NONE) {
                EntityStore.recordChange(other);
                other.setAggregation(UAggregationKind.NONE);
            }
            EntityStore.recordChange(presentation);
            if (own) {
                doc.commitTransaction();
            }
        } catch (RuntimeException e) {
            // Only an own transaction that is still open is aborted, then the exception reaches
            // the caller.
            if (own && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            throw e;
        }
    }

    /** 0 when the point is nearer to the source end (or no point was given), else 1. */
    private int nearerEnd(IBinaryRelationPresentation line) {
        // With no clicked point, the source end changes.
        if (position == null) {
            return 0;
        }
        double ds = distance(line.getSourcePresentation());
        double dt = distance(line.getTargetPresentation());
        // Ties pick the source end. Ends that both lack a rectangle are both at MAX_VALUE, so they
        // tie too.
        return dt < ds ? 1 : 0;
    }

    private double distance(IUPresentation p) {
        if (!(p instanceof IRectPresentation)) {
            // A presentation without a rectangle can be the nearer one only when both lack one.
            return Double.MAX_VALUE;
        }
        IRectPresentation r = (IRectPresentation) p;
        // For example, minX 10, maxX 50 and centre y 20 give a centre of (30, 20), so a click at
        // (33, 24) is 5 away.
        double cx = (r.getMinX() + r.getMaxX()) / 2;
        double cy = r.getCenterY();
        return Math.hypot(position.getX() - cx, position.getY() - cy);
    }
}
