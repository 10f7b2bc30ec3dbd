package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * A time constraint of a sequence diagram, hung on a message.
 */
public class TimeConstraintPresentation extends BinaryRelationPresentation implements ITimeConstraintPresentation {

    /**
     * Changing this id stops stored instances of this class from being deserialized.
     */
    static final long serialVersionUID = 8927974625131283075L;
}
