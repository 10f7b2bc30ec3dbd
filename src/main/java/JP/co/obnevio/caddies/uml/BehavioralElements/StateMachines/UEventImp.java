/*
 * Gives events the inherited model element behaviour unchanged; signal and time event
 * implementations extend it.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

public class UEventImp extends UModelElementImp implements UEvent {
	private static final long serialVersionUID = 1L;
}
