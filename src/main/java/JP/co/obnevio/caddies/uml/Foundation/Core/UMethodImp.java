/*
 * Implements methods as operations, adding only a serialization version number.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public class UMethodImp extends UOperationImp implements UMethod {
	private static final long serialVersionUID = 1L;
}
