package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstanceImp;

/**
 * An object: an instance of classes.
 */
public class UObjectImp extends UInstanceImp implements UObject {
	/**
	 * Fixed, so serialized objects keep reading after the class changes.
	 */
	private static final long serialVersionUID = 2158770367154689437L;
}
