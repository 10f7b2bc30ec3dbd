package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A labelled rectangle that holds other presentations drawn inside it.
 */
public class CompositeJomtPresentation extends ContainerLabelPresentation implements ICompositeJomtPresentation {

    /**
     * Fixed so saved diagrams still read after the class changes.
     */
    static final long serialVersionUID = -1230587264015093711L;
}
