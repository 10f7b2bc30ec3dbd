package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A link of a communication diagram between two lifelines; its messages stand beside it.
 */
public class LinkPresentation extends BinaryRelationPresentation implements ILinkPresentation {

    /**
     * Kept fixed so that saved instances of this class still read back.
     */
    static final long serialVersionUID = 5934886951832110586L;
}
