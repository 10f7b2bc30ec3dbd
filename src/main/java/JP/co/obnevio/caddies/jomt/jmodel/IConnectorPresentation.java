package JP.co.obnevio.caddies.jomt.jmodel;



public interface IConnectorPresentation extends IBinaryRelationPresentation {
    boolean getMultiplicityVisibility();
    boolean getRoleNameVisibility();
    ILabelPresentation getServer(int i);
    void setConnectorVisibility(boolean flag);
}
