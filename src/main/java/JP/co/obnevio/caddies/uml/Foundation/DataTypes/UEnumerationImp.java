package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * An enumeration; its literals are its attributes.
 */
public class UEnumerationImp extends UClassifierImp implements UEnumeration {
	/**
	 * A fixed UID keeps saved enumerations readable after recompiling.
	 */
	private static final long serialVersionUID = 1L;
}
