package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A row of a table of model elements.
 */
public class UTableRowPresentation extends LabelPresentation implements ITableRowPresentation {

    /**
     * Changing this id stops stored instances of this class from being deserialized.
     */
    static final long serialVersionUID = 6922613756715858856L;
}
