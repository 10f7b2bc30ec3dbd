/*
 * A submachine state presentation for a subactivity. It exposes its submachine state, can resize
 * its container and can show or hide its id.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

public interface ISubactivityStatePresentation extends ISubmachineStatePresentation {
    USubmachineState getSubmachineState();
    void resizeContainer();
    void setIdVisibility(boolean flag);
}
