package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

/**
 * How the drop target of a state is drawn: dashed inside a state whose regions run at the same
 * time, solid otherwise.
 */
public class StateUtil {

    public static final byte SOLID = 0;

    public static final byte DASHED = 1;

    /**
     * A null state is SOLID; only a concurrent composite state is DASHED.
     */
    public static byte getDashType(UCompositeState state) {
        return state != null && CompositeStateUtil.isConcurrent(state) ? DASHED : SOLID;
    }
}
