package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * The box of the qualifiers of an association end, on the border of its classifier.
 */
public class QualifierBoxPresentation extends LabelPresentation implements IQualifierBoxPresentation {

    /**
     * Kept fixed so saved instances of this class still deserialize.
     */
    static final long serialVersionUID = 2693078970927933677L;
}
