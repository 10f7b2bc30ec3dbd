package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * An include: a dashed line from the including use case to the included one.
 */
public class IncludePresentation extends BinaryRelationPresentation implements IIncludePresentation {

    static final long serialVersionUID = 3386646003571408018L;

    /** The label shows the keyword «include», followed by the include's name where it has one. */
    @Override
    protected String getIndicatoryName() {
        // The name must not be null. For example, an empty name gives «include», and "x" gives
        // «include» x.
        String name = super.getIndicatoryName();
        return "\u00abinclude\u00bb" + (name.length() > 0 ? " " + name : "");
    }
}
