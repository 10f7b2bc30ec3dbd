package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A stub state on the border of a submachine state.
 */
public class StubStatePresentation extends StateVertexPresentation implements IStubStatePresentation {

    /**
     * Changing this value makes serialized instances of this class unreadable.
     */
    static final long serialVersionUID = 8561800197231807272L;

}
