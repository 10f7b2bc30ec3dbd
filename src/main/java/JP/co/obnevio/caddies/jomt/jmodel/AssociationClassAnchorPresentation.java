package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * The dashed line between an association class (source) and the line of its association (target).
 */
public class AssociationClassAnchorPresentation extends BinaryRelationPresentation implements IAssociationClassAnchorPresentation {

    static final long serialVersionUID = 8714277825033334465L;

    public IAssociationClassPresentation getAssociationClassPresentation() {
        return (IAssociationClassPresentation) getSourcePresentation();
    }

    public IAssociationPathPresentation getAssociationPathPresentation() {
        return (IAssociationPathPresentation) getTargetPresentation();
    }

    /** The anchor runs from the border of the class box to the middle of its association's line. */
    protected void updateOuterPoints() {
        // Without a target there is no middle, so the stored points stay as they are and super
        // only copies them to the drawn points.
        Pnt2d middle = getTargetPresentation() == null ? null : getMiddlePnt(getAssociationPathPresentation().getOuterPoints());
        if (middle != null && getSourceRect() != null) {
            // Exactly two points: any bends the anchor had are replaced.
            points = new Pnt2d[] { PresentationUtil.borderPoint(getSourceRect(), middle), middle };
        }
        super.updateOuterPoints();
    }
}
