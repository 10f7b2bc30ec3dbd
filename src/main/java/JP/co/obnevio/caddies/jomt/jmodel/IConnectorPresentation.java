/*
 * Declares a connector relation with a label, role-name and multiplicity visibility, servers by
 * index and a visibility switch.
 */
package JP.co.obnevio.caddies.jomt.jmodel;



public interface IConnectorPresentation extends IBinaryRelationPresentation {
    String getLabel();
    boolean getMultiplicityVisibility();
    boolean getRoleNameVisibility();
    ILabelPresentation getServer(int i);
    void setConnectorVisibility(boolean flag);
}
