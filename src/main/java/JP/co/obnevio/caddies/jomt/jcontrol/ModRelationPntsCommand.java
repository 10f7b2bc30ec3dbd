package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.BaseCommand;

/**
 * Changes the route of a relation presentation (a line between two presentations): its points,
 * the presentations its ends are attached to and where on them (relative end positions, 0..1),
 * the box of an ER subtype relationship, or, for a mind-map link, the inclination of one of its
 * handles ("start", "end", "body").
 * <p>
 * Only what was given is changed. Without a presentation the command ends with state 1. The
 * change runs in a transaction of the current project's store unless
 * {@link #setUseTransaction(boolean)} is false; a failure aborts it, so the line stays as it was.
 */
public class ModRelationPntsCommand extends BaseCommand {

    private IBinaryRelationPresentation presentation;
    private Pnt2d[] points;
    private Pnt2d rectLocation;
    private String roleName;
    private IUPresentation sourcePresentation;
    private IUPresentation targetPresentation;
    private double[] sourceEnd;
    private double[] targetEnd;

    /** The relation (association, transition, connector, ...) to change. */
    public void setPresentation(IBinaryRelationPresentation presentation) {
        this.presentation = presentation;
    }

    public IBinaryRelationPresentation getPresentation() {
        return presentation;
    }

    /** The new points of the line (the end points included, as the line keeps them). */
    public void setPoints(Pnt2d[] points) {
        this.points = points;
    }

    /** The new place of an ER subtype relationship's box. */
    public void setRectLocation(Pnt2d location) {
        this.rectLocation = location;
    }

    /** For a mind-map link: the handle moved ("start", "end" or "body"); the point is points[0]. */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /** The presentation the source end is attached to from now on. */
    public void setSourcePresentation(IUPresentation source) {
        this.sourcePresentation = source;
    }

    /** The presentation the target end is attached to from now on. */
    public void setTargetPresentation(IUPresentation target) {
        this.targetPresentation = target;
    }

    /** Where the source end sits on its presentation (relative, 0..1). */
    public void setSourceEnd(double x, double y) {
        this.sourceEnd = new double[] {x, y};
    }

    /** Where the target end sits on its presentation (relative, 0..1). */
    public void setTargetEnd(double x, double y) {
        this.targetEnd = new double[] {x, y};
    }

    @Override
    public void execute() {
        if (presentation == null) {
            setEndState(1);
            return;
        }
        // When no project is open, the change goes to the current store.
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject() != null
                ? AppContext.ProjectAccess.getCurrentProject().doc : EntityStore.getCurrentStore();
        ModelTransaction.runNested(this, doc, () -> {
            // The relation is recorded before any of its attachments, ends or points change.
            EntityStore.recordChange(presentation);
            // The comparison is by identity. Re-attaching to the same presentation records and
            // changes nothing.
            if (sourcePresentation != null && sourcePresentation != presentation.getSourcePresentation()) {
                EntityStore.recordChange(sourcePresentation);
                presentation.setSourcePresentation(sourcePresentation);
            }
            if (targetPresentation != null && targetPresentation != presentation.getTargetPresentation()) {
                EntityStore.recordChange(targetPresentation);
                presentation.setTargetPresentation(targetPresentation);
            }
            // The end positions are set after the attachments, so they apply to the new
            // presentations.
            if (sourceEnd != null) {
                presentation.setSourceEnd(sourceEnd[0], sourceEnd[1]);
            }
            if (targetEnd != null) {
                presentation.setTargetEnd(targetEnd[0], targetEnd[1]);
            }
            // A mind-map link uses only points[0]. A role name on any other relation, or with an
            // empty array, falls through to setPoints.
            if (roleName != null && presentation instanceof IMMLinkPresentation
                    && points != null && points.length > 0) {
                ((IMMLinkPresentation) presentation).changeInclination(roleName, points[0]);
            } else if (points != null) {
                presentation.setPoints(points);
            }
            if (rectLocation != null && presentation instanceof IERSubtypeRelationshipPresentation) {
                ((IERSubtypeRelationshipPresentation) presentation).updateRectLoc(rectLocation);
            }
            // The name label is laid out again after every run, even when nothing was given.
            presentation.updateNamePresentation();
        });
    }
}
