package JP.co.obnevio.caddies.jomt.jmodel;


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

    /** The end on the association follows the middle of the association's line. */
    public void serverMoved(JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation server,
            JP.co.obnevio.caddies.golf.geom2D.Vec2d v) {
        super.serverMoved(server, v);
    }
}
