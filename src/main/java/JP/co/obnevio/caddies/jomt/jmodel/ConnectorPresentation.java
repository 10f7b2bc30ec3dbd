package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A connector between two parts or ports of a structured classifier.
 */
public class ConnectorPresentation extends BinaryRelationPresentation implements IConnectorPresentation {

    static final long serialVersionUID = 6251418589441273079L;

    /**
     * A connector's servers are the label presentations of the parts or ports it joins. The cast
     * throws ClassCastException for a server of any other kind.
     */
    public ILabelPresentation getServer(int i) {
        return (ILabelPresentation) super.getServer(i);
    }

    /** The text of the connector's name label. */
    public String getLabel() {
        return getIndicatoryName();
    }

    public boolean getMultiplicityVisibility() {
        // Shown unless the style is exactly "false": a missing style or any other value keeps the
        // multiplicities visible.
        return !"false".equals(getStyleMapFromKey("connector.multiplicity.visibility"));
    }

    public boolean getRoleNameVisibility() {
        // The same rule as the multiplicities: only an exact "false" hides the role names.
        return !"false".equals(getStyleMapFromKey("connector.role_name.visibility"));
    }

    public void setConnectorVisibility(boolean visible) {
        setVisibility(visible);
    }
}
