package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * An include: a dashed line from the including use case to the included one.
 */
public class IncludePresentation extends BinaryRelationPresentation implements IIncludePresentation {

    static final long serialVersionUID = 3386646003571408018L;
}
