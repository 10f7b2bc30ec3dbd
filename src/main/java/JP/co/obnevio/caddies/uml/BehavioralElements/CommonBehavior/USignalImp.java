/*
 * Signal implementation that takes all of its behaviour from UClassifierImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

public class USignalImp extends UClassifierImp implements USignal {
	private static final long serialVersionUID = 1L;
}
