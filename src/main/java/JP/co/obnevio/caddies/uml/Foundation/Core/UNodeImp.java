/*
 * Implements the node interface on UClassifierImp, adding only a serial version id.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public class UNodeImp extends UClassifierImp implements UNode {
	private static final long serialVersionUID = 1L;
}
