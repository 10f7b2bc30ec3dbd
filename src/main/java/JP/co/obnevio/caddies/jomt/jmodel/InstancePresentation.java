package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * An instance: a labelled rectangle whose label is the instance's name and its classifier.
 */
public class InstancePresentation extends LabelPresentation implements IInstancePresentation {

    /**
     * Kept fixed so that saved diagrams still read after the class changes.
     */
    static final long serialVersionUID = 2880617553941402458L;
}
