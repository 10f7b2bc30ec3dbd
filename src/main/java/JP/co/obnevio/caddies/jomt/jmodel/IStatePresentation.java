/*
 * A state vertex presentation that tells whether all its actions are shown.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

public interface IStatePresentation extends IStateVertexPresentation {
    boolean getAllActionVisibility();
}
