/*
 * Stimulus implementation that takes all of its behaviour from UModelElementImp.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

public class UStimulusImp extends UModelElementImp implements UStimulus {
	private static final long serialVersionUID = 1L;
}
