/*
 * Implements the use case instance on UInstanceImp, with no fields or methods of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstanceImp;

public class UUseCaseInstanceImp extends UInstanceImp implements UUseCaseInstance {
	private static final long serialVersionUID = 1L;
}
