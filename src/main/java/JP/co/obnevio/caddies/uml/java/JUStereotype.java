package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;

/**
 * A stereotype of the Java model, shown by its name.
 */
public class JUStereotype extends UStereotypeImp {
	/**
	 * Kept fixed so that stored models holding this stereotype still read back.
	 */
	private static final long serialVersionUID = -5322480617281937415L;
}
