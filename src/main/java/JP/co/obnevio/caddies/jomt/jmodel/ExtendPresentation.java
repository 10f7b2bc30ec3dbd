package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * An extend: a dashed line from the extending use case to the extended one.
 */
public class ExtendPresentation extends BinaryRelationPresentation implements IExtendPresentation {

    /**
     * This class adds nothing to a binary relation; the type alone marks an extend.
     */
    static final long serialVersionUID = 2127473442658184669L;
}
