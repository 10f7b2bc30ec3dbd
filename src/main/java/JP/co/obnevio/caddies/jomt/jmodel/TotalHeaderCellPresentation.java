package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * The header cell of the totals of a matrix.
 */
public class TotalHeaderCellPresentation extends HeaderCellPresentation implements ITotalHeaderCellPresentation {

    /**
     * Changing this id stops stored instances of this class from being deserialized.
     */
    static final long serialVersionUID = 5637361547385563836L;
}
