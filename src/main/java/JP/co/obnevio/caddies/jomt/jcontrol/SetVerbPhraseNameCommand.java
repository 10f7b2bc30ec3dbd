package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * Sets the verb phrase name on the parent or child end of an ER relationship.
 */

public class SetVerbPhraseNameCommand extends SetAssociationRoleCommand {

    private String roleName;
    private String parentRole = "parent";
    private String childRole = "child";

    /*
     * (非 Javadoc)
     * 
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.SetAssociationRoleCommand#getRoleEnd(JP.co
     * .esm.caddies.uml.Foundation.Core.UAssociation,
     * JP.co.obnevio.caddies.golf.geom2D.Pnt2d,
     * JP.co.obnevio.caddies.golf.geom2D.Pnt2d[])
     */
    @Override
    protected UAssociationEnd getRoleEnd(UAssociation line, Pnt2d anchor,
            Pnt2d[] bends) {
        // The association must be an ERRelationship. roleName "parent" picks the parent end and
        // "child" the child end. Any other value returns null.
        ERRelationship rel = (ERRelationship) line;
        ERRelationshipEnd end = null;

        // roleName must be set through setArgumentString before this runs; while it is null, this
        // call throws NullPointerException.
        if (roleName.equals(parentRole)) {
            end = rel.getParentRelationshipEnd();
        } else if (roleName.equals(childRole)) {
            end = rel.getChildRelationshipEnd();
        }
        return end;
    }

    /**
     * @param roleName
     *            The roleName to set.
     */
    @Override
    public void setArgumentString(String roleName) {
        this.roleName = roleName;
    }

}
