package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A value cell of a matrix, where a row and a column meet.
 */
public class ValueCellPresentation extends LabelPresentation implements IValueCellPresentation {

    /**
     * Changing this id stops stored instances of this class from being deserialized.
     */
    static final long serialVersionUID = 8093332700467532384L;

    /** The cell's value is its text (UpdateMatrixValueCommand writes it as the label). */
    @Override
    public String getName() {
        return getLabel();
    }
}
