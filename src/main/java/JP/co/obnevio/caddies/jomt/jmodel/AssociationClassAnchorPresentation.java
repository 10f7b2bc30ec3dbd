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
}
